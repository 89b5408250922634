/*
 * Dismisses the cancel-order confirmation dialog when its negative button is pressed, leaving the
 * stop order in place.
 */
package com.quarilia.mit_atrade.trapattern.stoplimit.trade;

import android.content.DialogInterface;

/**
 * 撤单确认对话框"取消"按钮监听器：关闭对话框，不撤单
 */
final class CancelOrderNegativeListener implements DialogInterface.OnClickListener {

    final StopProfitLossFragment fragment;

    CancelOrderNegativeListener(StopProfitLossFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
