package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every message to the activity's result handler.
 */
final class SignUpHandler extends Handler {

	final AtySignUp activity;

	SignUpHandler(AtySignUp activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.handleCheckCodeResult(msg);
	}
}
