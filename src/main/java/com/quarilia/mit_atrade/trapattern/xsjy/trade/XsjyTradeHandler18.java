package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

/**
 * Forwards the XsjyTradeHelper results and the quote pushes to the listing fragment, which does all
 * the handling.
 */
final class XsjyTradeHandler18 extends Handler {
    final GpTradeFragment owner;

    XsjyTradeHandler18(GpTradeFragment fragment) {
        owner = fragment;
    }

    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so
     * handleTradeMessage runs on that thread.
     */
    @SuppressLint({"HandlerLeak"})
    @Override
    public final void handleMessage(Message msg) {
        owner.handleTradeMessage(msg);
    }
}
