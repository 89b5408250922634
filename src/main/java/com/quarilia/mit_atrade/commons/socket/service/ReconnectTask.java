/*
 * Probes the connection with an empty send. When the probe fails, it tears the connection down and
 * starts a new ConnectThread; a successful probe changes nothing except lastSendTime.
 */
package com.quarilia.mit_atrade.commons.socket.service;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Socket;

final class ReconnectTask implements Runnable {

    final HeartbeatWatchdog watchdog;

    ReconnectTask(HeartbeatWatchdog watchdog) {
        this.watchdog = watchdog;
    }

    @Override
    public final void run() {
        if (!watchdog.service.send("")) {
            // Cancels pending watchdog runs before reconnecting; the new ConnectThread posts the
            // watchdog again only if it connects.
            watchdog.service.handler.removeCallbacks(watchdog.service.heartbeatTask);
            // The reader may already be null, for example after onUnbind.
            if (watchdog.service.readerThread != null) {
                watchdog.service.readerThread.shutdown();
            }
            final WeakReference<Socket> socketRef = watchdog.service.socketRef;
            if (socketRef != null) {
                try {
                    Socket socket = socketRef.get();
                    if (socket != null && !socket.isClosed()) {
                        socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            BackService.ConnectThread backgroundThread = watchdog.service.new ConnectThread();
            backgroundThread.start();
        }
    }
}
