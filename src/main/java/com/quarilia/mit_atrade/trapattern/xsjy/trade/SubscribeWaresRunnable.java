/*
 * Asks the socket client on the service connection's owner for the getAllWaresMarket subscription.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;

final class SubscribeWaresRunnable implements Runnable {
    final ServiceStartRunnable owner;

    SubscribeWaresRunnable(ServiceStartRunnable serviceStart) {
        owner = serviceStart;
    }

    @Override
    public final void run() {
        try {
            // The reference is reached by walking from this runnable to ServiceStartRunnable, then
            // to GpTrunServiceConnection, then to that connection's owner.
            owner.owner.owner.socketClient.send("getAllWaresMarket");
        } catch (RemoteException e) {
            LogUtil.info(XsjyAtyGpTrun.TAG, "2、价格波动订阅品种异常========>");
            e.printStackTrace();
        }
    }
}
