/*
 * Handles the back and more buttons in the title bar, first hiding the soft keyboard if any view
 * has focus.
 */
package com.quarilia.mit_atrade.trapattern;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.xsjy.F142.R;

final class MoreClickListener implements View.OnClickListener {
	final AtyFragmentTransactionMore activity;

	MoreClickListener(AtyFragmentTransactionMore moreActivity) {
		this.activity = moreActivity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService("input_method");
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
		}
		switch (v.getId()) {
		case R.id.trade_more_ibtn_back: {
			// On the detail screen this finishes the activity, through its own onBackPressed
			// override.
			activity.onBackPressed();
			break;
		}
		case R.id.trade_more_ibtn_more: {
			activity.menuController.toggleMenu();
			break;
		}
		}
	}
}
