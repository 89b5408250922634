/*
 * Shows the fragment's help dialog when the help button is clicked. The dialog builder is created
 * on first use and then reused, and each click sets a fixed message and a confirm button that only
 * dismisses the dialog.
 */
package com.quarilia.mit_atrade.funds;

import android.view.View;

import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog.ConfirmDialogBuilder;

final class BankHelpClickListener implements View.OnClickListener {

    final PayFragment owner;
    
    BankHelpClickListener(PayFragment frag) {
	this.owner = frag;
    }
    
    @Override
    public final void onClick(final View v) {
	if ( owner.helpDialog == null) {
	    owner.helpDialog = new ConfirmDialogBuilder(
		    owner.getActivity());
	}
	owner.helpDialog
		.setMessage("虚账户的入金有客户自行汇款");
	owner.helpDialog
		.setPositiveButton("确定",new VirtualAccountDialogListener(this));
	owner.helpDialog.create(true).show();
    }
}
