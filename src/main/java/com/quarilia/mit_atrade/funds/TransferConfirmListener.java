/*
 * Confirm button of the transfer dialog. It dismisses the dialog and then calls requestToken,
 * which starts the token and payment tasks.
 */
package com.quarilia.mit_atrade.funds;

import android.content.DialogInterface;

final class TransferConfirmListener implements DialogInterface.OnClickListener {

    final PayFragment owner;
    
    TransferConfirmListener(PayFragment frag) {
	this.owner = frag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
	owner.requestToken();
    }
}
