/*
 * Handles the bind-mobile dialog. The positive button closes the dialog and opens AtyBindMobile,
 * passing the trimmed account and password from the login screen as "tradeid" and "tradepwd". Any
 * other button only closes the dialog.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

final class LoginBindMobileListener implements android.content.DialogInterface.OnClickListener{
	
	LoginBindMobileListener (final AtyLogin aty){
		this.aty = aty;
	};
	
	final AtyLogin aty;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			dialog.dismiss();
			Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Both fields are read when the button is pressed, so the values passed are whatever
            // the login screen shows at that moment.
            bundle.putString("tradeid", aty.accountEdit.getText().toString().trim());
            bundle.putString("tradepwd", aty.passwordEdit.getText().toString().trim());
            intent.putExtras(bundle);
			intent.setClass(aty, AtyBindMobile.class);
			aty.startActivity(intent);
			break;
		default:
			dialog.dismiss();
			break;
		}
	}
	
}
