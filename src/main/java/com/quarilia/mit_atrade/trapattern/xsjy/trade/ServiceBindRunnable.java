/*
 * Runs after the service binds and starts a separate thread for the price-subscription send.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

/**
 * 服务绑定后的价格波动订阅体
 */
final class ServiceBindRunnable implements Runnable {

	/** 服务连接环境 */
	final TradeServiceConnection connection;

	/** 构造方法
	 *
	 * @param serviceConnection 服务连接环境
	 */
	ServiceBindRunnable(TradeServiceConnection serviceConnection) {
		connection = serviceConnection;
	}

	@Override
	public final void run() {
		// Each run starts a new thread, so the remote send never blocks the thread that called
		// run.
		new Thread(new PriceSubscribeRunnable(this)).start();
	}
}
