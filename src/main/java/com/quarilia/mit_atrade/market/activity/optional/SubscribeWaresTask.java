/*
 * Runs on its own thread after the push service connects and sends a single subscription request
 * through the owning activity's socketService: the literal getAllWaresMarket when
 * ATradeApp.extraInfo is empty, otherwise the extraInfo string itself. A RemoteException from the
 * send is logged and ends the thread.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

final class SubscribeWaresTask implements Runnable {
    SubscribeWaresTask(PushServiceConnection connection) {
        this.owner = connection;
    }



    // Field --------------------------------------------------------------------------------------

    final PushServiceConnection owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void run() {
        try {
            // extraInfo must be non-null, since equals is called on it, and socketService must
            // still be set when this runs.
            if (ATradeApp.extraInfo.equals("")) {
                LogUtil.error(owner.owner.logTag2, "订阅所有品种行情");
                owner.owner.socketService.send("getAllWaresMarket");
            } else {
                LogUtil.error(owner.owner.logTag2, "订阅自选品种行情" + ATradeApp.extraInfo);
                owner.owner.socketService.send(ATradeApp.extraInfo);
            }
        } catch (RemoteException e) {
            LogUtil.info(owner.owner.logTag2, "2、行情订阅品种异常========>");
            e.printStackTrace();
        }
    }

}
