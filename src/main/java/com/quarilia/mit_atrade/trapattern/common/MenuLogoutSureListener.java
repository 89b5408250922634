/*
 * Confirm handler attached by show2; it runs LogoutDialog.logout only while the shared popup
 * exists and is showing.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 登出确定 监听器
 * 
 *
 */
final class MenuLogoutSureListener implements OnClickListener{
	
	public void onClick(View v) {

		if (LogoutDialog.popupWindow == null){
			
		}else {
			if(LogoutDialog.popupWindow.isShowing()){
				
				LogoutDialog.logout();
				
			}			
		}

	}
}
