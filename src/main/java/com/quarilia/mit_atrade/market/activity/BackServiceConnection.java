/*
 * Binds the time-sharing screen to the background socket service. On connect it stores the service
 * interface on the activity, resets K-line state and starts a ResubscribeTask thread to request
 * data again. On disconnect it clears the reference.
 */
package com.quarilia.mit_atrade.market.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

/**
 * 后台服务连接
 */
final class BackServiceConnection implements ServiceConnection {
    /**
     * 句柄
     */
    final AtyTimesharingKLine activity;

    /**
     * 构造后台服务连接
     * @param activity 分时线Activity实例
     */
    BackServiceConnection(AtyTimesharingKLine activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LogUtil.error(AtyTimesharingKLine.TAG, "后台服务连接建立");
        // Converts the binder into the IBackService interface; the request tasks check this field
        // for null before sending anything.
        activity.socketService = IBackService.Stub.asInterface(service);
        try {
            Thread.currentThread();
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // 服务连接完成后，重置各参数
        activity.resetKLineState();

        // 并采用线程的方式进行K线的数据订阅
        new Thread(new ResubscribeTask(BackServiceConnection.this)).start();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        LogUtil.error(AtyTimesharingKLine.TAG, "后台服务断开");
        // Once this is null, the request tasks only log until a new connection sets it again.
        activity.socketService = null;
    }
}
