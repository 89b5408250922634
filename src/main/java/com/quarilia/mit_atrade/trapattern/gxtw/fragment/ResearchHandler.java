/*
 * Handler bound to a ResearchFragment; handleMessage reads the message's what code and acts on
 * none of its values.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.fragment;

import android.os.Handler;
import android.os.Message;

final class ResearchHandler extends Handler {
    final ResearchFragment owner;

    ResearchHandler(ResearchFragment researchFragment) {
        owner = researchFragment;
    }

    @Override
    public void handleMessage(Message message) {
        int what = message.what;
    }
}
