/*
 * Asks the bound background socket service to send market data for every ware, reaching the
 * service through the ServiceBindRunnable and TradeServiceConnection chain.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;

/**
 * 价格波动订阅所有商品的行情
 */
final class PriceSubscribeRunnable implements Runnable {

    /** 父控制句柄 */
    final ServiceBindRunnable parent;

    /** 构造方法
     *
     * @param parentRunnable 父控制句柄
     */
    PriceSubscribeRunnable(ServiceBindRunnable parentRunnable) {
        parent = parentRunnable;
    }

    @Override
    public final void run() {
        try {
            // The service is read from the fragment when the thread runs, so a disconnect that set
            // it to null after binding is seen here.
            parent.connection.owner.socketService.send("getAllWaresMarket");
        } catch (RemoteException e) {
            // Only RemoteException is caught; it is logged and printed, and no retry happens.
            LogUtil.error(GpTradeFragment.TAG, "2、价格波动订阅品种异常========>");
            e.printStackTrace();
        }
    }
}
