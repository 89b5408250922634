/*
 * Closes the order dialog without submitting anything, and turns the trade button back on.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.DialogInterface;

final class CancelOrderClickListener implements DialogInterface.OnClickListener {
    final XsjyAtyGpTrun owner;

    CancelOrderClickListener(XsjyAtyGpTrun trun) {
        owner = trun;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button is re-enabled because no submit follows this choice.
        owner.gpButton.setEnabled(true);
        dialog.dismiss();
    }
}
