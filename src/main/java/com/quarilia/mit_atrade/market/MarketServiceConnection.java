/*
 * Receives the result of AtyMarket's bind to BackGoService. On connect it stores the service proxy
 * in market.socketService and queues a RegisterWaresTask through ExecutorManager; on disconnect it
 * clears the field.
 */
package com.quarilia.mit_atrade.market;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.executor.ExecutorManager;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

final class MarketServiceConnection implements ServiceConnection {

    final AtyMarket market;

    MarketServiceConnection(AtyMarket market) {
        this.market = market;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.error(AtyMarket.TAG, "后台服务连接建立");
        market.socketService = IBackService.Stub.asInterface(service);
        // The task is queued on ExecutorManager, not on AtyMarket.executor.
        ExecutorManager.getInstance().execute(new RegisterWaresTask(this));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LogUtil.error(AtyMarket.TAG, "后台服务断开");
        market.socketService = null;
    }
}
