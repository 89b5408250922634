/*
 * Applies a choice from the xsjy dialog, but only in the JQ pattern. The view shows the chosen
 * option and its index is stored as a string under "xsjyopenorcolse", so the second option saves
 * "1". In other patterns the dialog just closes.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;

final class SetXsjyListener implements DialogInterface.OnClickListener {

	SetXsjyListener(final AtySet aty) {
		this.aty = aty;
	};

	final AtySet aty;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (PatternType.JQ.equals(ATradeApp.patternType)) {
			aty.xsjyTurnOffView.setText(aty.xsjyOptions[which]);
			PrefUtil.putString(aty, "xsjyopenorcolse",
					String.valueOf(which));
		}
	}
}
