/*
 * Click listener bound to one bottom tab that keeps the tab's index and label and passes a tap on
 * to the owning menu.
 */
package com.quarilia.mit_atrade.commons.widget.bottommenu;

import android.view.View;

final class BottomMenuItemClickListener implements
		View.OnClickListener {

	final BottomMenuView menu;

	final int position;

	final String label;

	BottomMenuItemClickListener(BottomMenuView menu, String label, int position) {
		this.menu = menu;
		this.label = label;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		// Only the stored index reaches openMenuItem, which decides whether to launch a screen,
		// route to login or show a popup.
		menu.openMenuItem(position);
	}
}
