/*
 * Negative button of the order dialog: it closes the dialog and enables the fragment's order
 * button again, so a new order can be placed.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.content.DialogInterface;

/**
 * 取消下单：关闭对话框并恢复下单按钮
 */
final class CancelListener implements DialogInterface.OnClickListener {
    final TradeFragment fragment;

    CancelListener(TradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.orderBtn.setEnabled(true);
    }
}
