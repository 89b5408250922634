/*
 * Cancel handler of the server settings dialog: it puts the activity's savedUrl back as the server
 * URL, then closes the dialog if one exists.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;

/**
 * 关于我们界面：系统参数对话框－填充原有数据
 */
final class ServerDialogCancelListener implements View.OnClickListener {
    final AtySet_AboutUs activity;

    ServerDialogCancelListener(AtySet_AboutUs activity) {
        this.activity = activity;
    }

    /**
     * 系统参数对话框－填充原有数据
     */
    @Override
    public final void onClick(View v) {
        AtySet_AboutUs.updateServerUrl(activity.savedUrl);
        if (null != activity.serverDialog) {
            activity.serverDialog.dismiss();
        }
    }
}
