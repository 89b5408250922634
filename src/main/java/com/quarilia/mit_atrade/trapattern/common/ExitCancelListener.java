/*
 * Closes the exit popup held in ExitDialog.popupWindow if there is one and it is showing;
 * otherwise the click does nothing.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 取消退出的监听器
 *
 */
final class ExitCancelListener implements OnClickListener {

	public void onClick(View v) {
		if (ExitDialog.popupWindow != null && ExitDialog.popupWindow.isShowing()) {
			ExitDialog.popupWindow.dismiss();
		}
	}
}
