/*
 * Handles a click on a dialog button by closing the dialog, clearing the stored state of the
 * pattern entity for the current pattern type, and then starting the login screen from the context
 * given at construction.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;

/**
 * 获取登录权限失败后，引导用户登录相关的事件监听器<br/>
 * 
 */
final class LoginRedirectListener implements DialogInterface.OnClickListener {
	/**
	 * 创建本监听器的请求响应处理器
	 */
	final ResponseHandler dialogHelper;
	/**
	 * 上下文对象，用于启动Activity
	 */
	final Context context;

	/**
	 * 构造一个 获取登录权限失败后，引导用户登录相关的事件监听器<br/>
	 * 
	 * @param dialogHelper
	 *            请求响应处理器
	 * @param context
	 *            实体所在上下文
	 */
	LoginRedirectListener(ResponseHandler dialogHelper, Context context) {
		this.dialogHelper = dialogHelper;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 获取当前模式对应的实体
		PatternInfo patternInfo = ATradeApp.tradeConfig
				.getPatternInfo(ATradeApp.patternType);
		// Both clear calls run on the entity for the current ATradeApp.patternType before the
		// login screen starts, so whatever they reset is already reset when that screen opens.
		patternInfo.clearAll();
		patternInfo.clearPartial();

		// 创建Intent并启动，引导用户至登录界面
		Intent intent = new Intent();
		intent.setClass(context, AtyLogin.class);
		context.startActivity(intent);
	
	}
}
