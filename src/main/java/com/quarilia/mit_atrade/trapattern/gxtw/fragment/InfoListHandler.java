/*
 * Handler bound to an InfoListFragment; handleMessage reads the message's what code and acts on
 * none of its values.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * InfoListFragment逻辑控制
 */
final class InfoListHandler extends Handler {
    final InfoListFragment owner;

    InfoListHandler(InfoListFragment infoListFragment) {
        owner = infoListFragment;
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
    }
}
