/*
 * Connection callbacks for the background socket service used by AtyWelcome: on connect the binder
 * becomes welcome.socketService and WelcomeBindRunnable starts on a new thread; on disconnect the
 * field is cleared to null.
 */
package com.quarilia.mit_atrade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

final class WelcomeServiceConnection implements ServiceConnection
{
    final AtyWelcome welcome;

    WelcomeServiceConnection(AtyWelcome atywelcome)
    {
        welcome = atywelcome;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        LogUtil.info(AtyWelcome.TAG, "后台服务连接建立");
        // Assigned before the thread starts, because WelcomeBindRunnable reads this field to send
        // its message.
        welcome.socketService = IBackService.Stub.asInterface(ibinder);
        (new Thread(new WelcomeBindRunnable(this))).start();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        LogUtil.info(AtyWelcome.TAG, "后台服务断开");
        welcome.socketService = null;
    }
}
