/*
 * Any press of this dialog button only closes the dialog, leaving settings and views as they were.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

final class SetOtherDialogListener implements android.content.DialogInterface.OnClickListener {

	SetOtherDialogListener(final AtySet aty) {
		this.aty = aty;
	};

	final AtySet aty;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
