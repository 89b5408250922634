/*
 * Dismisses the financial application dialog when its cancel button is pressed, leaving the
 * fragment and the entered application untouched.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.content.DialogInterface;

/**
 * 理财申请对话框"取消"按钮监听器：只关闭对话框，不提交
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {

    final ApplyForFragment fragment;

    CancelDialogListener(ApplyForFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
