/*
 * Closes the popup that reports the opened account and then finishes the sign-up screen, so a
 * single tap closes both.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;
import android.widget.PopupWindow;

final class OpenAccountSuccessListener implements View.OnClickListener {

	final AtySignUp signUpActivity;

	final PopupWindow popupWindow;

	OpenAccountSuccessListener(AtySignUp signUpActivity, PopupWindow popupWindow) {
		this.signUpActivity = signUpActivity;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View v) {
		popupWindow.dismiss();
		signUpActivity.finish();
	}
}
