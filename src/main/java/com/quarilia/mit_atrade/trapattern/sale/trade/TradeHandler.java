/*
 * Passes every message to SaleTradeFragment.handleTradeMessage. It is created in onCreate without
 * a Looper, so it binds to the main thread's Looper and the handling runs there.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

final class TradeHandler extends Handler {
    final SaleTradeFragment fragment;

    TradeHandler(SaleTradeFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void handleMessage(Message msg) {
        fragment.handleTradeMessage(msg);
    }
}
