/*
 * Closes whichever dialog the clicked button belongs to; onClick does not read the stored AtySet.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

/**
 * 弹出框按钮响应，关闭弹出框
 */
final class SetConfirmDialogListener implements android.content.DialogInterface.OnClickListener {

	SetConfirmDialogListener(final AtySet aty) {
		this.aty = aty;
	};

	final AtySet aty;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
