/*
 * Runs every three seconds on BackService's handler; when three seconds or more have passed since
 * the last successful send, it starts a ReconnectTask on a new thread, then reposts itself.
 */
package com.quarilia.mit_atrade.commons.socket.service;

/**
 * 1、定时去连接与服务器端保持连接状态
 *
 */
final class HeartbeatWatchdog implements Runnable {

    final BackService service;

    HeartbeatWatchdog(BackService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (System.currentTimeMillis() - service.lastSendTime >= 3 * 1000) {
            new Thread(new ReconnectTask(this)).start();
        }
        service.handler.postDelayed(this, 3 * 1000);
    }

}
