/*
 * Dialog button listener that dismisses the dialog, then finishes the stored context by casting it
 * to Activity, so the context passed in must be an Activity.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/** 点击确定后关闭对话框并结束Activity */
final class DialogFinishListener implements DialogInterface.OnClickListener {
	final Context context;
	final AtyBase activity;

	DialogFinishListener(AtyBase activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		((Activity)context).finish();
	}
}
