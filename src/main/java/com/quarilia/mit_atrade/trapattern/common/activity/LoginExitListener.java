/*
 * Any button in the exit dialog closes the dialog first and then runs the login activity's
 * back-press handling.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

final class LoginExitListener implements android.content.DialogInterface.OnClickListener{

	LoginExitListener (final AtyLogin aty){
		this.aty = aty;
	};
	
	final AtyLogin aty;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		aty.onBackPressed();
	}
}
