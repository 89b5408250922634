/*
 * Timer task that, on the timer's thread, asks the host's order service for five-level quotes of
 * the current ware. It skips the run while no ware is chosen.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import java.util.TimerTask;

/**
 * 定时刷新任务 
 *
 */
final class RefreshTimerTask extends TimerTask {
    final SaleTradeFragment2 host;
    
    RefreshTimerTask(SaleTradeFragment2 host) {
        this.host = host;
    }

    @Override
    public void run() {
        // 刷新
        if (host.currentWareId != null) {
        	host.orderService.queryFiveLevel( host.currentWareId );
        }
    }
}
