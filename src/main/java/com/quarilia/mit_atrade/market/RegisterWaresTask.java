/*
 * Asks the bound background service for quotes of all wares by sending "getAllWaresMarket"; a
 * RemoteException is only logged and printed.
 */
package com.quarilia.mit_atrade.market;

import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;

final class RegisterWaresTask implements Runnable {

    final MarketServiceConnection connection;

    RegisterWaresTask(MarketServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        // 请求所有品种行情
        try {
            // socketService is read when the task runs, not when it is queued.
            connection.market.socketService.send("getAllWaresMarket");
        } catch (RemoteException e) {
            LogUtil.info(AtyMarket.TAG, "2、价格波动订阅品种异常========>");
            e.printStackTrace();
        }
    }
}
