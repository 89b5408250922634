/*
 * Validates the apply dialog's input when its positive button is pressed, then starts the
 * fragment's background submit task; any other button just dismisses the dialog. The checks run in
 * order: the agreement box must be ticked, the amount must not be blank, and the amount must
 * satisfy 0 < amount <= the row's GOODSNUM. Each failed check shows a toast and returns before the
 * dialog is dismissed.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

final class ApplyConfirmListener implements DialogInterface.OnClickListener {

	final ApplyForFragment fragment;
	final EditText amountInput;
	final CheckBox agreeBox;

	ApplyConfirmListener(ApplyForFragment fragment, EditText editApply, CheckBox cbAgree) {
		this.fragment = fragment;
		this.amountInput = editApply;
		this.agreeBox = cbAgree;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			InputMethodManager imm = (InputMethodManager) fragment.context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden first, whatever the outcome of the checks below.
			imm.hideSoftInputFromWindow(amountInput
					.getWindowToken(), 0); // 强制隐藏键盘
			if (agreeBox.isChecked()) {
				if (!"".equals(amountInput.getText().toString()
						.trim())) {
					// Example with GOODSNUM 100: an input of 0 or 100.5 fails and shows the toast,
					// while 100 passes.
					if (!(NumberUtils.parseDouble(amountInput.getText().toString().trim()) > 0
							&& NumberUtils.parseDouble(amountInput.getText().toString().trim()) <= NumberUtils
							.parseDouble(fragment.goodsInfo.get("GOODSNUM")
									.toString()))) {
						Toast.makeText(fragment.context, "申请数量不在可申请数量范围内！",
								Toast.LENGTH_LONG).show();
						return;
					}

					dialog.dismiss();

					// An AsyncTask runs only once, so a finished task is replaced by a new
					// ApplyTask. While a task is still RUNNING neither branch matches, so this
					// amount is not submitted, although the dialog has already been dismissed.
					if (fragment.applyTask.getStatus() == AsyncTask.Status.PENDING) {
						fragment.applyTask.execute(new String[]{amountInput.getText()
								.toString().trim()});
					} else if (fragment.applyTask.getStatus() == AsyncTask.Status.FINISHED) {
						fragment.applyTask = fragment.new ApplyTask();
						fragment.applyTask.execute(new String[]{amountInput.getText()
								.toString().trim()});
					}
				} else {
					Toast.makeText(fragment.context, "申请数量填写不正确！",
							Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				Toast.makeText(fragment.context, "只能同意协议才可以进行申请操作！",
						Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			dialog.dismiss();
		}
	}

}
