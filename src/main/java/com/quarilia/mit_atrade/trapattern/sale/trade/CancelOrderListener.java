/*
 * Negative-button handler of the order confirmation dialog. It re-enables the order button that
 * onClick disabled and closes the dialog without placing anything.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

final class CancelOrderListener implements DialogInterface.OnClickListener {
    final SaleTradeFragment fragment;
    CancelOrderListener(SaleTradeFragment fragment){this.fragment = fragment; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.orderButton.setEnabled(true);
        dialog.dismiss();
    }
}
