/*
 * Closes the given popup on click and leaves the activity's selected open bank and other fields as
 * they were.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 *  弹出框 点击后关闭弹出框
 */
final class SignUpSecondCloseListener implements View.OnClickListener {
	SignUpSecondCloseListener(AtySignUp aty, PopupWindow pw) {
		this.aty = aty;
		this.pw = pw;
	}
	
	final AtySignUp aty;
	final PopupWindow pw;
	@Override
	public void onClick(View v) {
		pw.dismiss();
	}
}
