/*
 * Tracks the background socket service for a GpTradeFragment. On connect it stores the service
 * interface in the fragment, then starts the all-wares market subscription on worker threads. On
 * disconnect it clears that field.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

/**
 * 后台服务连接环境类
 */
final class TradeServiceConnection implements ServiceConnection {

	/** Fragment控制句柄 */
	final GpTradeFragment owner;

	/** 构造方法
	 *
	 * @param fragmentCtrl Fragment控制句柄
	 */
	TradeServiceConnection(GpTradeFragment fragmentCtrl) {
		owner = fragmentCtrl;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		LogUtil.info(GpTradeFragment.TAG, "后台服务连接建立");
		// Stores the service in the fragment before the subscription thread starts, so
		// PriceSubscribeRunnable can read it through owner.
		owner.socketService = IBackService.Stub.asInterface(service);
		// The subscription runs on a thread, not on the connection callback's thread.
		new Thread(new ServiceBindRunnable(this)).start();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		LogUtil.info(GpTradeFragment.TAG, "后台服务断开");
		// Clearing the field drops the fragment's reference to the lost service.
		owner.socketService = null;
	}
}
