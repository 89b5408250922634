/*
 * Handler bound to a VipAreaFragment; handleMessage reads the message's what code and acts on none
 * of its values.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.fragment;

import android.os.Handler;
import android.os.Message;

final class VipAreaHandler extends Handler {
    final VipAreaFragment owner;

    VipAreaHandler(VipAreaFragment vipAreaFragment) {
        owner = vipAreaFragment;
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
    }
}
