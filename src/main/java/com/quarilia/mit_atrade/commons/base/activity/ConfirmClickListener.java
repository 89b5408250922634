/*
 * Dialog button handler that only dismisses the dialog it is attached to, whatever button index is
 * reported.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.content.DialogInterface;

/** 提示对话框确定按钮：关闭对话框 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final BaseFragment fragment;

    ConfirmClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
