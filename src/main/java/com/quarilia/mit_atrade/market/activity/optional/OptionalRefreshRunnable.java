package com.quarilia.mit_atrade.market.activity.optional;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

/**
 * Subscribes to the quotes of the wares on the loaded page (ATradeApp.extraInfo), or to all wares
 * while no page has been built yet.
 */
final class OptionalRefreshRunnable implements Runnable {
    OptionalRefreshRunnable(NewAtyOptionalss activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final NewAtyOptionalss owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void run() {
        // The service may not be bound yet; the connection subscribes again once it is.
        if (owner.socketService == null) {
            LogUtil.info(NewAtyOptionalss.TAG, "订阅服务没初始化");
            return;
        }
        try {
            // ATradeApp.extraInfo must not be null, since equals is called on it. An empty value
            // means no page has been built yet.
            if (ATradeApp.extraInfo.equals("")) {
                LogUtil.error(NewAtyOptionalss.TAG, "订阅所有品种行情");
                owner.socketService.send("getAllWaresMarket");
            } else {
                LogUtil.error(NewAtyOptionalss.TAG, "订阅自选品种行情" + ATradeApp.extraInfo);
                // The whole of extraInfo is sent as the subscription message, unchanged.
                owner.socketService.send(ATradeApp.extraInfo);
            }
        } catch (RemoteException e) {
            // A failed send is only logged. The next connect or run subscribes again.
            LogUtil.info(NewAtyOptionalss.TAG, "2、行情订阅品种异常========>");
            e.printStackTrace();
        }
    }

}
