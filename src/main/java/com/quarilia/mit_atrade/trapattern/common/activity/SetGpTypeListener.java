/*
 * Applies a choice from the gp-type dialog, but only in the SALE pattern. The view shows the
 * chosen option and the option's index is saved as a string under "saleDefaultGpType". For
 * example, picking the third option stores "2".
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;

final class SetGpTypeListener implements DialogInterface.OnClickListener {

	SetGpTypeListener(final AtySet aty) {
		this.aty = aty;
	};

	final AtySet aty;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog closes for every pattern type, including those where nothing is saved.
		dialog.dismiss();
		if (PatternType.SALE.equals(ATradeApp.patternType)) {
			aty.gpTypeView.setText(aty.gpTypeOptions[which]);
			PrefUtil.putString(aty, "saleDefaultGpType",
					String.valueOf(which));
		}
	}
}
