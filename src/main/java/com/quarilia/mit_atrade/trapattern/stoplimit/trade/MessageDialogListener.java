/*
 * Dismisses the fragment's message dialog when its confirm button is pressed; the press triggers
 * nothing else.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.content.DialogInterface;

/**
 * 提示对话框"确定"按钮监听器：关闭对话框
 */
final class MessageDialogListener implements DialogInterface.OnClickListener {

    final StopProfitLossFragment fragment;

    MessageDialogListener(StopProfitLossFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
