/*
 * Handler bound to a HotListFragment; handleMessage reads the message's what code and acts on none
 * of its values.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * HotListFragment逻辑控制
 */
final class HotListHandler extends Handler {
    final HotListFragment owner;

    HotListHandler(HotListFragment hotListFragment) {
        owner = hotListFragment;
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
    }
}
