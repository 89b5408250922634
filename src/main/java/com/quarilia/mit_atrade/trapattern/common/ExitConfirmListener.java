/*
 * Handles the exit dialog's confirm button. When the popup stored by ExitDialog is showing, it
 * stops BackGoService through the activity given at construction and then calls the app's exitApp.
 * A click does nothing when that popup is null or hidden.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;

/**
 * 退出按钮监听器
 *
 */
final class ExitConfirmListener implements OnClickListener {
	final Activity activity;
	
	ExitConfirmListener(Activity activity){
		this.activity = activity;
	} 
	
    //退出
	public final void onClick(View v) {
		if (ExitDialog.popupWindow == null){
		}else {
			if(ExitDialog.popupWindow.isShowing()){
				
				Intent intent = new Intent(activity, BackGoService.class);
		    	activity.stopService(intent);
				
				ATradeApp.getInstance().exitApp();
			}			
		}
		}
}
