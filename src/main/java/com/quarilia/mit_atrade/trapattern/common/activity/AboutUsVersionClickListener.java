/*
 * Handles taps on the About Us version entry. Each tap raises a static counter on AtySet_AboutUs,
 * and once it passes 8 the server dialog opens and the counter resets.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;

/**
 * 关于我们界面：点击"版本号"事件监听器
 */
final class AboutUsVersionClickListener implements View.OnClickListener {
    final AtySet_AboutUs activity;

    AboutUsVersionClickListener(AtySet_AboutUs activity) {
        this.activity = activity;
    }

    /**
     * 调试模式
     */
    @Override
    public final void onClick(View v) {
        AtySet_AboutUs.clickCounter = AtySet_AboutUs.clickCounter + 1;
        // Starting from 0, the ninth tap is the first to exceed 8.
        if (AtySet_AboutUs.clickCounter > 8) {
            // 进入调试模式
            AtySet_AboutUs.showServerDialog(activity);
            // 重置计数器
            AtySet_AboutUs.resetClickCounter();
        }
    }

}
