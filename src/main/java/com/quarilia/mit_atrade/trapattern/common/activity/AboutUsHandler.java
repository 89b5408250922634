/*
 * Sends every message this handler receives to the about-us activity's static server-check method,
 * along with the activity stored when the handler was created.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

final class AboutUsHandler extends Handler {

	/**
	 * Passes every message to AtySet_AboutUs.handleServerCheckMessage.
	 */
	AboutUsHandler(AtySet_AboutUs aty) {
		this.aty = aty;
	}

	final AtySet_AboutUs aty;

	@Override
	public void handleMessage(Message msg) {
		AtySet_AboutUs.handleServerCheckMessage(aty, msg);
	}
}// AboutUsHandler
