package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

final class SetHandler extends Handler {
	/**
	 * Passes every message to AtySet.handleSetMessage.
	 */
	SetHandler(final AtySet aty){this.aty = aty;};
	final AtySet aty;
	@Override
	public void handleMessage(Message msg) {
		aty.handleSetMessage(msg);
	}

	
	
}
