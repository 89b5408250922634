/*
 * Handles the cancel button of the order confirm dialog: it re-enables the listing button, which
 * onClick disabled, and closes the dialog without submitting.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

final class CancelOrderListener2 implements DialogInterface.OnClickListener {
    final SaleGpTradeFragment fragment;

    CancelOrderListener2(SaleGpTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.gpButton.setEnabled(true);
        dialog.dismiss();
    }
}
