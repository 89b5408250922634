package com.quarilia.mit_atrade.market.activity.optional;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

/**
 * After a quote page has loaded, subscribes to the quotes of its wares (ATradeApp.extraInfo), or
 * to all wares when the page built no code list.
 */
final class DataRefreshTask implements Runnable {
    DataRefreshTask(NewAtyOptional activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final NewAtyOptional owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void run() {
        // The service may not be bound yet; PushServiceConnection subscribes once it is.
        if (owner.socketService == null) {
            LogUtil.info(AtyOptionalBase.logTag2, "订阅服务没初始化");
            return;
        }
        try {
            // ATradeApp.extraInfo must not be null here, since equals is called on it. An empty
            // value subscribes to all wares.
            if (ATradeApp.extraInfo.equals("")) {
                owner.socketService.send("getAllWaresMarket");
            } else {
                LogUtil.error(AtyOptionalBase.logTag2, "订阅自选品种行情" + ATradeApp.extraInfo);
                // The whole of extraInfo is sent as the subscription message, unchanged.
                owner.socketService.send(ATradeApp.extraInfo);
            }
        } catch (RemoteException e) {
            // A failed send is only logged; the subscription is tried again only when the task
            // next runs.
            LogUtil.info(AtyOptionalBase.logTag2, "2、行情订阅品种异常========>");
            e.printStackTrace();
        }
    }

}
