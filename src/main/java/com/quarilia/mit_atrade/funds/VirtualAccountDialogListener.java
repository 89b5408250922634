/*
 * Confirm button for the help dialog built in BankHelpClickListener. It only dismisses the dialog
 * and reads nothing from the listener it holds.
 */
package com.quarilia.mit_atrade.funds;

import android.content.DialogInterface;

final class VirtualAccountDialogListener implements DialogInterface.OnClickListener {

    final BankHelpClickListener owner;
    
    VirtualAccountDialogListener(BankHelpClickListener listener) {
	this.owner = listener;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
    }
}
