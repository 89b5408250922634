/*
 * Focus listener that ignores every focus change; the stored AtySignUp reference is never read.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;

final class NoOpFocusListener implements View.OnFocusChangeListener {

	final AtySignUp signUpActivity;

	NoOpFocusListener(AtySignUp signUpActivity) {
		this.signUpActivity = signUpActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		
	}

}
