/*
 * Links the binding's lifecycle to the screen's socketService field. On connect, the binder is
 * wrapped as an IBackService and stored, then a quote subscription is started on a new thread. On
 * disconnect, the field is cleared.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

/**
 * Keeps the screen's service reference in step with the binding and subscribes to quotes on every
 * connect.
 */
final class SocketServiceConnection implements ServiceConnection {
    SocketServiceConnection(NewAtyOptionalss activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final NewAtyOptionalss owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
        LogUtil.error(NewAtyOptionalss.TAG, "后台服务连接建立");
        // The field is set before the subscription thread starts, so OptionalRefreshRunnable finds
        // the service and does not return early.
        owner.socketService = IBackService.Stub.asInterface(service);

        //订阅行情
        new Thread(new OptionalRefreshRunnable(owner)).start();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName arg0) {
        LogUtil.error(NewAtyOptionalss.TAG, "后台服务断开");
        // Once this is null, OptionalRefreshRunnable skips its send until the next connect, which
        // subscribes again.
        owner.socketService = null;
    }

}
