/*
 * Acts on the result code that ResponseHandler reports. The text of the result is never read, and
 * any code other than 102 leaves the login activity unchanged.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

/**
 * 校验结果回调，结果为 102 时继续登录
 */
final class LoginResultCallback implements ResponseHandler.ResultListener {
	LoginResultCallback(final AtyLogin aty){this.aty = aty;};
	final AtyLogin aty;
	@Override
	public void onResult(final int result, final String resultInfo) {
		switch (result) {
		case 102:
			aty.prepareLogin();
			break;
		default:
			break;
		}
	}
}
