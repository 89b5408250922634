/*
 * Forwards every message posted by the trade helper to the fragment's handleTradeMessage, on this
 * handler's looper thread.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

final class TradeHandler2 extends Handler {
    final SaleGpTradeFragment fragment;

    TradeHandler2(SaleGpTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        fragment.handleTradeMessage(msg);
    }
}
