/*
 * Sends every message posted to this handler to the login activity's handleLoginMessage, on the
 * thread that owns the handler.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

final class LoginHandler extends Handler {
	LoginHandler(final AtyLogin aty){this.aty = aty;};
	final AtyLogin aty;
	
	@Override
	public void handleMessage(Message msg) {
		aty.handleLoginMessage(msg);
	}
}
