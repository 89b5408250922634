/*
 * Click listener that swallows taps and does nothing; BottomMenuView attaches it to the second
 * entry of its popup.
 */
package com.quarilia.mit_atrade.commons.widget.bottommenu;

import android.view.View;

final class BottomMenuEmptyClickListener implements
		View.OnClickListener {

	final BottomMenuView menu;

	BottomMenuEmptyClickListener(BottomMenuView menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View view) {
		// 啥都不做
	}
}
