/*
 * On confirm, closes the dialog, shows the loading dialog and starts the token fetch that leads to
 * the revoke. A fetch already running is left alone, so a second confirm does not submit twice.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.quarilia.mit_atrade.commons.widget.dialog.LoadingDialog2;

/** 撤单确认按钮单击监听器 */
final class RevokeConfirmListener implements DialogInterface.OnClickListener {
	final TodayApplyRevokeFragment owner;

	RevokeConfirmListener(TodayApplyRevokeFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoadingDialog2.setTitleText("操作已经提交");
		LoadingDialog2.setMessageText("请稍候……");
		owner.loadingDialog.show();
		if (owner.tokenTask.getStatus() == AsyncTask.Status.PENDING) {
			owner.tokenTask.execute(new Void[0]);
		} else if (owner.tokenTask.getStatus() == AsyncTask.Status.RUNNING) {
			// 正在执行，不重复提交
		} else if (owner.tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
			// An AsyncTask instance can execute only once, so a finished task is replaced with a
			// new one before starting.
			owner.tokenTask = owner.new TokenFetchTask();
			owner.tokenTask.execute(new Void[0]);
		}
	}
}
