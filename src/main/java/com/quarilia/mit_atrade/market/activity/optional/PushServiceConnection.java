/*
 * Connection callbacks for the background push service. On connect, the binder is wrapped as
 * IBackService, stored in the owning activity's socketService, and a new thread runs
 * SubscribeWaresTask to send the subscription. On disconnect, socketService is cleared. Sending on
 * a separate thread keeps the remote call, which can throw RemoteException, off the callback's
 * thread.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

final class PushServiceConnection implements ServiceConnection {
    PushServiceConnection(AtyOptionalBase parent) {
        this.owner = parent;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyOptionalBase owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
        LogUtil.error(owner.logTag2, "后台服务连接建立");
        // This must be set before the thread starts, because SubscribeWaresTask reads
        // socketService when it runs.
        owner.socketService = IBackService.Stub.asInterface(service);

        //订阅行情
        final Thread pushThread = new Thread(new SubscribeWaresTask(this));
        pushThread.start();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName arg0) {
        LogUtil.error(owner.logTag2, "后台服务断开");
        owner.socketService = null;
    }

}
