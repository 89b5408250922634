/*
 * Links an XsjyAtyGpTrun to the background socket service. On connect it stores the binder's
 * IBackService interface as the owner's socketClient and starts a new thread running
 * ServiceStartRunnable. On disconnect it sets socketClient back to null.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

final class GpTrunServiceConnection implements ServiceConnection {
    final XsjyAtyGpTrun owner;

    GpTrunServiceConnection(XsjyAtyGpTrun trun) {
        owner = trun;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.error(XsjyAtyGpTrun.TAG, "后台服务连接建立");
        // 绑定SOCKET服务
        owner.socketClient = IBackService.Stub.asInterface(service);
        // socketClient is set before the thread starts, and the runnable gets this connection
        // rather than the owner.
        new Thread(new ServiceStartRunnable(this)).start();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LogUtil.error(XsjyAtyGpTrun.TAG, "后台服务断开");
        owner.socketClient = null;
    }
}
