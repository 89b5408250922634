/*
 * Cancel only dismisses the confirmation dialog; it submits nothing and leaves the fragment's
 * entered values untouched for another attempt.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.content.DialogInterface;

/**
 * 下单确认对话框"取消"按钮监听器：关闭对话框，不下单
 */
final class SubmitNegativeListener implements DialogInterface.OnClickListener {

    final StopProfitLossFragment fragment;

    SubmitNegativeListener(StopProfitLossFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
