/*
 * Keeps the settings activity in a final field so that the static handleVersionMessage can act on
 * that same instance for each message.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

final class SetHandler extends Handler {
	/**
	 * Passes every message to AtySet.handleVersionMessage.
	 */
	SetHandler(final AtySet aty){this.aty = aty;};
	final AtySet aty;
	@Override
	public void handleMessage(Message msg) {
		AtySet.handleVersionMessage(aty, msg);
	}

	
	
}
