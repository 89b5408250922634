/*
 * Dialog button handler that re-enables the activity's cancel-order button, then dismisses the
 * dialog it came from.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.content.DialogInterface;

final class DismissEnableListener implements DialogInterface.OnClickListener {
    final /* synthetic */ TradeActivity a;

    DismissEnableListener(TradeActivity tradeActivity) {
        this.a = tradeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.a.cancelOrderButton.setEnabled(true);
        dialogInterface.dismiss();
    }
}
