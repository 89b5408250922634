package com.quarilia.mit_atrade.information.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Banner timer: every 3 seconds moves the banner pager one page on, until stopBannerTimer removes
 * the pending message.
 */
final class BannerHandler extends Handler {

    final AtyInformation activity;

    BannerHandler(AtyInformation activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only message 0 advances the pager. Each tick moves one page past the current item and
        // posts the next tick 3000 ms later, so the loop runs until that message is removed.
        if (msg.what == 0) {
            activity.pageIndex = activity.bannerPager.getCurrentItem() + 1;
            activity.bannerPager.setCurrentItem(activity.pageIndex);
            sendMessageDelayed(obtainMessage(0), 3000);
        }
    }
}
