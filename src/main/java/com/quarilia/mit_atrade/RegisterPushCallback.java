/*
 * Receives the result of the push registration started in AtyWelcome.onCreate: both outcomes are
 * logged under the TPush tag with the returned data, and success also reads the cached
 * registration info for the application context.
 */
package com.quarilia.mit_atrade;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.service.cache.CacheManager;

/**
 * 注册信鸽推送callback
 *
 */
final class RegisterPushCallback implements XGIOperateCallback {
	final AtyWelcome activity;

	RegisterPushCallback(AtyWelcome activity) {
		this.activity = activity;
	}

	@Override
	public final void onSuccess(Object data, int flag) {
		// 打印日志-注册成功
		LogUtil.warn("TPush", "注册信鸽推送成功" + "token:" + data);
		CacheManager.getRegisterInfo(activity.getApplicationContext());
	}

	@Override
	public final void onFail(Object data, int errCode, String msg) {
		// 打印日志-注册失败
		LogUtil.warn("TPush", "注册信鸽推送失败" + "token:" + data + ", errCode:"
				+ errCode + ",msg:" + msg);
	}

}
