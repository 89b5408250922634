/*
 * Handles taps on the sliding menu items. Logout opens the logout dialog; any other item reopens
 * the detail screen for that item and toggles the menu.
 */
package com.quarilia.mit_atrade.trapattern;

import android.content.Intent;
import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.LogoutDialog;
import com.quarilia.mit_atrade.xsjy.F142.R;

final class MenuItemClickListener implements View.OnClickListener {
	final SlidingMenuController controller;

	MenuItemClickListener(SlidingMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() != R.id.sd_menu_item_logout){
			Intent localIntent = new Intent(controller.activity, AtyFragmentTransactionMore.class);
			// The clicked view's id selects the fragment, and its tag supplies the title; the tag
			// must be a String or null for the cast to succeed.
			localIntent.putExtra("intent_key_which", view.getId());
			localIntent.putExtra("intent_key_title", (String) view.getTag());
			controller.activity.startActivity(localIntent);
			controller.toggleMenu();
		}else{
			// Requires the controller's activity to be an AtyFragmentBaseMenu, or the cast fails.
			LogoutDialog.show2((AtyFragmentBaseMenu)controller.activity);
		}
		
	}
}
