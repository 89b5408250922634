package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Handler;
import android.os.Message;

/**
 * Passes the quote, colour-restore and update-check results (11001 to 11004) to the screen.
 */
final class OptionalMessageHandler extends Handler {
    /**
     * The Handler is created on the constructing thread's looper, and all messages reach
     * owner.handleMessage on that thread.
     */
    OptionalMessageHandler(AtyOptionalBase activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyOptionalBase owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void handleMessage(Message msg) {
        owner.handleMessage(msg);
    }

}
