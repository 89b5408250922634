/*
 * Forwards every message to AtyBindMobile.handleResultMessage, together with the activity given at
 * construction.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

final class BindMobileHandler extends Handler {

	final AtyBindMobile activity;

	BindMobileHandler(AtyBindMobile activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		AtyBindMobile.handleResultMessage(activity, msg);
	}
}
