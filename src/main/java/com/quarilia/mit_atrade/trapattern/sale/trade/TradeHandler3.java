/*
 * Forwards each message this handler receives to the owning SaleTradeFragment2's handleMessage, on
 * the thread of the handler's looper.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

final class TradeHandler3 extends Handler {
	final SaleTradeFragment2 owner;

	TradeHandler3(SaleTradeFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		owner.handleMessage(msg);
	}
}
