/*
 * Cancel button of the revoke confirm dialog: it only dismisses the dialog and leaves selectedRow
 * and the fragment's task state as they were.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

final class RevokeCancelListener implements
        android.content.DialogInterface.OnClickListener {
    final SaleSubscribeFragment fragment;

    RevokeCancelListener(SaleSubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
