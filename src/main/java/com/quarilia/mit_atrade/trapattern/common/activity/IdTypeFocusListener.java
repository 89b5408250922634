/*
 * When its view gains focus before a certificate type with an "ID" entry is selected on AtySignUp,
 * shows a prompt toast and clears certNumEdit; losing focus does nothing.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;

import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;

final class IdTypeFocusListener implements View.OnFocusChangeListener {

	final AtySignUp signUpActivity;

	IdTypeFocusListener(AtySignUp signUpActivity) {
		this.signUpActivity = signUpActivity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			if (signUpActivity.selectedCertType == null || !signUpActivity.selectedCertType.containsKey("ID")) {
				ToastUtil.showToast(signUpActivity, "请先选择证件类型！");
				signUpActivity.certNumEdit.setText("");
			}
		}
	}

}
