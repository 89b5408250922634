/*
 * Links the quotation screen to the background socket service. On connect it stores the service
 * proxy in the activity's socketService field, then subscribes to all-wares market pushes on an
 * executor thread. On disconnect it clears that field. The same object is both the
 * ServiceConnection and the Runnable that performs the subscription, so the subscription always
 * reads the activity field rather than a local proxy.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.executor.ExecutorManager;
import com.quarilia.mit_atrade.commons.socket.service.IBackService;

/**
 * @ClassName: QuotationServiceConnection 
 * @Description: 服务连接
 */
final class QuotationServiceConnection implements ServiceConnection, Runnable {

	final AtyQuotationBase activity;

	QuotationServiceConnection(AtyQuotationBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// 当建立起服务的时候执行
		LogUtil.error(AtyQuotationBase.TAG, "后台服务连接建立");
		this.activity.socketService = IBackService.Stub.asInterface(service);
		// The subscription is a remote call that writes to the socket, so it runs off the main thread.
		ExecutorManager.getInstance().execute(this);
	}

	/** 订阅全部品种行情 */
	@Override
	public final void run() {
		try {
			this.activity.socketService.send("getAllWaresMarket");
		} catch (RemoteException e) {
			// A failed remote send is only logged; the subscription is not retried here.
			LogUtil.info(AtyQuotationBase.TAG, "2、行情订阅品种异常========>");
			e.printStackTrace();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		LogUtil.error(AtyQuotationBase.TAG, "后台服务断开");
		this.activity.socketService = null;
	}
}
