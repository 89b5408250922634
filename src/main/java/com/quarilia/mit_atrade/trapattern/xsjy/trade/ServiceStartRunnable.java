/*
 * Starts a new thread for the market subscription, so the send never runs on the thread that calls
 * run.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

final class ServiceStartRunnable implements Runnable {
    final GpTrunServiceConnection owner;

    ServiceStartRunnable(GpTrunServiceConnection connection) {
        owner = connection;
    }

    @Override
    public final void run() {
        new Thread(new SubscribeWaresRunnable(this)).start();
    }
}
