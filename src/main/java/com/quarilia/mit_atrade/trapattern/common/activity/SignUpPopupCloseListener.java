/*
 * A click on the view this listener is attached to closes the user-type popup and leaves the
 * current selection unchanged.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 用户类型-弹出框 点击后关闭弹出框
 */
final class SignUpPopupCloseListener implements View.OnClickListener {
	SignUpPopupCloseListener(AtySignUp aty, PopupWindow pw) {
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
