/*
 * Button handler for PayFragment's message dialog. It only dismisses the dialog and changes
 * nothing in the fragment.
 */
package com.quarilia.mit_atrade.funds;

import android.content.DialogInterface;

final class MessageDialogListener implements android.content.DialogInterface.OnClickListener {

    final PayFragment owner;
    
    MessageDialogListener(PayFragment payFragment) {
	this.owner = payFragment;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
	dialog.dismiss();
    }
}
