/*
 * Positive-button handler of the order confirmation dialog. It re-enables the order button, closes
 * the dialog, shows the fragment's progress dialog and calls requestOrderToken, whose
 * OrderTokenTask dismisses that progress dialog when it finishes.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

 final class ConfirmOrderListener implements DialogInterface.OnClickListener {
    final SaleTradeFragment fragment;
    ConfirmOrderListener(SaleTradeFragment fragment){this.fragment = fragment; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.orderButton.setEnabled(true);
        dialog.dismiss();
        fragment.progressDialog.setTitleText("操作已经提交");
        fragment.progressDialog.setMessageText("请稍候……");
        fragment.progressDialog.show();
        fragment.requestOrderToken();
    }
}
