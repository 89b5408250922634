/*
 * Negative button of the revoke confirmation: it re-enables the revoke button, which the fragment
 * disabled before showing the dialog, then closes the dialog.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.DialogInterface;

final class RevokeCancelClickListener implements DialogInterface.OnClickListener {

    final RevokeOrderFragment owner;

    RevokeCancelClickListener(RevokeOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.revokeButton.setEnabled(true);
        dialog.dismiss();
    }
}
