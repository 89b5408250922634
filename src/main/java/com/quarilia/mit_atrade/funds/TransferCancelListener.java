/*
 * Cancel button of the transfer confirm dialog. It only dismisses the dialog, so no token request
 * or payment starts.
 */
package com.quarilia.mit_atrade.funds;

import android.content.DialogInterface;

final class TransferCancelListener implements DialogInterface.OnClickListener {

    final PayFragment owner;
    
    TransferCancelListener(PayFragment frag) {
	this.owner = frag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
    }
}
