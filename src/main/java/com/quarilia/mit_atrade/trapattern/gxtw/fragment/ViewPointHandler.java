/*
 * Handler bound to a ViewPointFragment; handleMessage reads the message's what code and acts on
 * none of its values.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.fragment;

import android.os.Handler;
import android.os.Message;

final class ViewPointHandler extends Handler {
    final ViewPointFragment owner;

    ViewPointHandler(ViewPointFragment viewPointFragment) {
        owner = viewPointFragment;
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
    }
}
