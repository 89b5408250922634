/*
 * Shows and hides one app-wide loading dialog kept in a static field. A show call creates a new
 * cancelable dialog only when none is currently showing, so repeated calls do not stack dialogs.
 * dismissProgress closes whichever dialog was shown last.
 */
package com.quarilia.mit_atrade.commons.util;

import android.content.Context;

import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 进度等待样式控制
 */
public final class ProgressDialogUtils {

	/**
	 * 进度条
	 */
	private static LoadingDialog2 dialog;

	/**
	 * 简单的进度条显示
	 */
	public static void showProgress(Context context) {
		// A dialog that was dismissed or cancelled is replaced by a new one bound to the context
		// passed in.
		if (null == dialog || !dialog.isShowing()) {
			dialog = new LoadingDialog2(context, R.style.CommonProgressDialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * 自定义样式进度条
	 * 
	 * @param context
	 *            Context
	 * @param style
	 *            样式
	 */
	public static void showProgressWithStyle(Context context, String style) {
		if (dialog == null || !dialog.isShowing()) {
			// style must be non-null; a blank or whitespace-only value falls back to the default
			// CommonProgressDialog style.
			if (!style.trim().equals("")) {
				dialog = new LoadingDialog2(context, style);
			} else {
				dialog = new LoadingDialog2(context, R.style.CommonProgressDialog);
			}
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	public static void dismissProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
