/*
 * Connects TradeFragment to the background quote service. On connect it stores the IBackService
 * proxy on the fragment and subscribes the current ware's WAREID. On disconnect it clears the
 * proxy.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

/**
 * 行情服务连接：绑定后保存服务接口，并订阅当前商品的五档推送
 */
final class TradeServiceConnection implements ServiceConnection {

    final TradeFragment owner;

    TradeServiceConnection(TradeFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.info(TradeFragment.TAG, "后台服务连接建立");
        // The proxy is stored before the send below, because that call goes through
        // owner.quoteService.
        owner.quoteService = IBackService.Stub.asInterface(service);
        // A ware chosen before the service was bound was not subscribed by loadSelectedWare, so it
        // is subscribed here.
        if (null != owner.currentWare) {
            try {
                owner.quoteService.send(owner.currentWare.get("WAREID"));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LogUtil.info(TradeFragment.TAG, "后台服务断开");
        // Null marks the service as gone until a later onServiceConnected sets it again.
        owner.quoteService = null;
    }
}
