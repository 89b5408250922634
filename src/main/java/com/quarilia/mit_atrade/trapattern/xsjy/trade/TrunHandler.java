/*
 * Handler that passes every message it receives, unchanged, to the owner's handleTradeMessage, on
 * the thread whose looper the handler was bound to when it was created.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

final class TrunHandler extends Handler {
    final XsyjAtyZhaipaiTrun owner;

    TrunHandler(XsyjAtyZhaipaiTrun owner) {
        this.owner = owner;
    }

    @SuppressLint({"HandlerLeak"})
    @Override
    public final void handleMessage(Message msg) {
        owner.handleTradeMessage(msg);
    }
}
