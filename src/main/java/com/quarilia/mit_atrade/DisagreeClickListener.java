/*
 * Handles the reject button of the risk agreement dialog: it closes the dialog, resets
 * FIRSTAGREEFLAG to false only when built with true, then closes the whole app.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.PrefUtil;

/**
 * 不同意
 * 
 */
final class DisagreeClickListener implements DialogInterface.OnClickListener {

	final AtyWelcome welcome;
	final Boolean firstAgree;

	DisagreeClickListener(AtyWelcome welcome, Boolean firstAgree) {
		this.welcome = welcome;
		this.firstAgree = firstAgree;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 隐藏当前对话框
		dialog.dismiss();
		// 不同意风险揭示书，保存不同意风险揭示书的标识
		if (firstAgree.booleanValue()) {
			// When built with false nothing is written before the app closes.
			PrefUtil.putBoolean(welcome, "FIRSTAGREEFLAG", false);
		}
		// 退出应用，关闭所有打开的Activity
		ATradeApp.getInstance().exitApp();
	}
}
