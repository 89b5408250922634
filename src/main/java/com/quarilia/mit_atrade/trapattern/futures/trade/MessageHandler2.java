package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every TradeHelper reply to TradeFragment.handleMessage on the main thread.
 */
final class MessageHandler2 extends Handler {
    final TradeFragment fragment;

    MessageHandler2(TradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        // The handler is bound to the Looper of the thread that created it; this call only
        // forwards there.
        TradeFragment.handleMessage(fragment, message);
    }
}
