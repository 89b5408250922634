/*
 * Every button press only closes the dialog. No setting, preference or view on the settings
 * activity changes.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

final class SetNeutralDialogListener implements android.content.DialogInterface.OnClickListener {

	SetNeutralDialogListener(final AtySet aty) {
		this.aty = aty;
	};

	final AtySet aty;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
