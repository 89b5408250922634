package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Handler;
import android.os.Message;

/**
 * Passes row clicks (10000 to 10002) and the loaded quote list (11001) to the screen.
 */
final class OptionalHandler extends Handler {
    /**
     * The Handler is created on the constructing thread's looper, so messages are handled on that
     * thread.
     */
    OptionalHandler(NewAtyOptionalss activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final NewAtyOptionalss owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void handleMessage(Message msg) {
        // Every message is forwarded as it is; handleUiMessage decides what each code means.
        NewAtyOptionalss.handleUiMessage(owner, msg);
    }

}
