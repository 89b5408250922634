/*
 * Handles the idle-timeout message 90001 posted by the idle task in BaseFragment. If the fragment
 * is still attached and the PatternInfo for the current pattern type holds a trader id, it shows a
 * toast, clears the stored pattern data, opens AtyLogin and finishes the host activity. Otherwise
 * the message is ignored.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;

/** 无交易操作计时器超时处理  */
final class IdleTimeoutHandler extends Handler {
	final BaseFragment fragment;

	IdleTimeoutHandler(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 90001:// 超时非法强制退出
				if (fragment.getActivity() != null) { // 登录超时
					PatternInfo patternInfo = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType.toString());
					// A null trader id leaves the user where they are: no toast, no clearing and
					// no redirect.
					if (patternInfo.getTraderId() != null) {
						Toast.makeText(fragment.getActivity(), "登录超时，请重新登录", Toast.LENGTH_LONG).show();
						patternInfo.clearAll();
						patternInfo.clearPartial();
						Intent intent = new Intent();
						intent.setClass(fragment.getActivity(), AtyLogin.class);
						fragment.startActivity(intent);
						fragment.getActivity().finish();
					}
				}
				break;
			default:
				break;
		}
	}
}
