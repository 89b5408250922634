/*
 * Handles the accept button of the risk agreement dialog: it closes the dialog, stores the
 * firstAgree value it was built with under FIRSTAGREEFLAG, then has the welcome screen open its
 * start page.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.PrefUtil;

/**
 * 同意
 * 
 */
final class AgreeClickListener implements DialogInterface.OnClickListener {

	final AtyWelcome welcome;
	/**
	 * AtyWelcome passes true for a B agreement flag the user has not yet accepted and false for an
	 * A flag, so only the B case saves a lasting acceptance.
	 */
	final Boolean firstAgree;

	AgreeClickListener(AtyWelcome welcome, Boolean firstAgree) {
		this.welcome = welcome;
		this.firstAgree = firstAgree;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 隐藏当前对话框
		dialog.dismiss();
		// 同意协议，保存同意风险揭示书的标识
		PrefUtil.putBoolean(welcome, "FIRSTAGREEFLAG", firstAgree.booleanValue());
		// 进入首页
		welcome.goToStartPage();
	}
}
