package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.os.Handler;
import android.os.Message;

/**
 * Passes every message from TzpTradeHelper's tasks on to the trade fragment, on the thread the
 * handler was created on.
 */
final class TradeHandler
    extends Handler
{
    final TradeOrderFragment fragment;

    /**
     * Handler() binds to the creating thread's looper, so this has to be built on the main thread.
     */
    TradeHandler(TradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message)
    {
        TradeOrderFragment.handleTradeMessage(this.fragment, message);
    }
}
