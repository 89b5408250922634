package com.quarilia.mit_atrade.trapattern.tzp.trade;

import java.util.TimerTask;

/**
 * 定时刷新五档行情
 */
final class RefreshTimerTask
    extends TimerTask
{
    final TradeOrderFragment fragment;

    RefreshTimerTask(TradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Runs on the timer thread; with no ware chosen yet nothing is queried.
     */
    @Override
    public final void run()
    {
        if (this.fragment.currentWareId != null)
        {
            // Runs on the timer thread, so any view change the query causes has to be posted to
            // the main thread.
            this.fragment.quoteManager.queryFiveLevel(this.fragment.currentWareId);
        }
    }
}
