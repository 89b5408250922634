/*
 * On each timer run, cancels the host's earlier tasks and submits a new PollTask to the shared
 * executor. The task is tagged with the host's submit index after it is incremented, so an index
 * of 4 becomes 5.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import java.util.TimerTask;

/**
 * 定时提交任务 
 *
 */
final class SubmitTimerTask extends TimerTask {
    final SaleTradeFragment2 host;
    
    SubmitTimerTask(SaleTradeFragment2 host) {
        this.host = host;
    }

    @Override
    public void run() {
        // 取消之前的任务
        host.cancelTasks();
        
        // 提交
        SaleTradeHelper.executor.submit( host.orderService.new PollTask( ++host.submitIndex ) );
    }
}
