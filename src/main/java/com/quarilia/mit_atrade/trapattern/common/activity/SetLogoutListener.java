/*
 * Logging out closes the dialog and stores a new ExitHelper in the activity's versionInfo. It then
 * calls exit with the activity's updateUrl and finishes the settings activity.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.ExitHelper;

final class SetLogoutListener implements DialogInterface.OnClickListener {

	SetLogoutListener(final AtySet aty) {
		this.aty = aty;
	};

	final AtySet aty;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		aty.versionInfo = new ExitHelper(aty);
		aty.versionInfo.exit(aty.updateUrl);
		aty.finish();
	}
}
