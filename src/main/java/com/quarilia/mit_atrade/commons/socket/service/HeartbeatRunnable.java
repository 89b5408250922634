/*
 * Runs every ten seconds on BackGoService's handler. When ten seconds or more have passed since
 * lastSendTime, it hands a HeartbeatSender to the service's scheduler; it then reposts itself in
 * every case.
 */
package com.quarilia.mit_atrade.commons.socket.service;

/**
 * 每隔10秒检查一次，超过10秒未发送数据时发送心跳包
 *
 */
final class HeartbeatRunnable implements Runnable {

    final BackGoService service;

    HeartbeatRunnable(BackGoService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (System.currentTimeMillis() - service.lastSendTime >= 10 * 1000) {
            service.scheduler.execute(new HeartbeatSender(this));
        }
        service.handler.postDelayed(this, 10 * 1000);
    }
}
