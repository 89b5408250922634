package com.quarilia.mit_atrade.commons.widget.bottommenu;

import android.view.View;

/**
 * Click handler for the first popup entry; it closes the popup.
 */
final class BottomMenuQueryClickListener implements
		View.OnClickListener {

	final BottomMenuView menu;

	BottomMenuQueryClickListener(BottomMenuView menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View view) {
		// popupWindow is null when no popup was created.
		if (menu.popupWindow != null) {
			menu.popupWindow.dismiss();
		}
	}
}
