/*
 * On click, dismisses LogoutDialog's shared popup, and does nothing when no popup exists or it is
 * already hidden.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 取消登出的监听器
 * 
 *
 */
final class LogoutCancelListener implements OnClickListener{
	
	public void onClick(View v) {

		if (LogoutDialog.popupWindow == null){
			
		}else {
			if(LogoutDialog.popupWindow.isShowing()){
				LogoutDialog.popupWindow.dismiss();
			}			
		}

	}
}
