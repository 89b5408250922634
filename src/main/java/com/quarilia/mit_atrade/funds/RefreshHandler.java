package com.quarilia.mit_atrade.funds;

import android.os.Handler;
import android.os.Message;

/**
 * Drives FundsDetailFragment's polling: each message starts a load through startLoadTask and then
 * schedules the next message refreshInterval milliseconds later, until onPause removes pending
 * messages.
 */
final class RefreshHandler extends Handler {

    final FundsDetailFragment fragment;

    RefreshHandler(FundsDetailFragment fundsDetailFragment) {
        fragment = fundsDetailFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        FundsDetailFragment.startLoadTask(fragment);

        sendMessageDelayed(fragment.handler.obtainMessage(0), fragment.refreshInterval);
    }
}
