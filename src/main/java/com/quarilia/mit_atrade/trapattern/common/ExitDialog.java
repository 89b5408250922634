/*
 * Shows a full-screen, focusable exit confirmation popup inflated from dialog_exit and keeps it in
 * a package-visible static field. The confirm listener reads that field to decide whether to act,
 * so the field refers to the popup from the latest show call.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

public class ExitDialog {
	
	static PopupWindow popupWindow;
	private static final String TAG = LogUtil.simpleNameOf(ExitDialog.class);
	
	private static Activity activity;
	
	public static void show(Activity activity){
		ExitDialog.activity = activity;
		
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View view = inflater.inflate(R.layout.dialog_exit, null, true);
			
		ImageButton cancleIb = (ImageButton)view.findViewById(R.id.exit_bt_cancle);
		ImageButton sureIb = (ImageButton)view.findViewById(R.id.exit_bt_sure);
		
		// Focus starts on cancel, so the button that has focus by default does not confirm the
		// exit.
		cancleIb.requestFocus();
		
		cancleIb.setOnClickListener(new ExitCancelListener());
		sureIb.setOnClickListener(new ExitConfirmListener(activity));
		
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		popupWindow.update();

		
	}
	

	
}
