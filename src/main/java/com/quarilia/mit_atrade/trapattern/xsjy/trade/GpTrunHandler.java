/*
 * Passes every message it receives to XsjyAtyGpTrun.handleTradeMessage, together with the owning
 * activity.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Handler;
import android.os.Message;

final class GpTrunHandler extends Handler {
    final XsjyAtyGpTrun owner;

    GpTrunHandler(XsjyAtyGpTrun trun) {
        owner = trun;
    }

    @Override
    public final void handleMessage(Message message) {
        XsjyAtyGpTrun.handleTradeMessage(owner, message);
    }
}
