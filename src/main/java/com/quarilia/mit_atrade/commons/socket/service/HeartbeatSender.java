/*
 * Sends an empty heartbeat through BackGoService.sendMessage, but only while the service's
 * loggedIn flag is set. When that send returns false, the service's socket reference is passed to
 * BackGoService.releaseSocket.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;

/**
 * Heartbeat packet sender
 * 心跳包发送失败时释放socket
 *
 */
final class HeartbeatSender implements Runnable {

    final HeartbeatRunnable heartbeat;

    HeartbeatSender(HeartbeatRunnable heartbeat) {
        this.heartbeat = heartbeat;
    }

    @Override
    public final void run() {
        if (heartbeat.service.loggedIn && !heartbeat.service.sendMessage("")) {
            BackGoService.releaseSocket(heartbeat.service.socketRef);
            LogUtil.error(BackGoService.TAG, "发送心跳包失败后初始化完毕");
        }
    }
}
