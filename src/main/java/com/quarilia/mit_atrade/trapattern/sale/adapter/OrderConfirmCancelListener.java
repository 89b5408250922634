/*
 * Dismisses the order confirmation dialog when cancel is pressed, so no pre-order is sent to the
 * adapter's handler.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.content.DialogInterface;

/**
 * 入单确认对话框的取消按钮：只关闭对话框
 */
final class OrderConfirmCancelListener implements DialogInterface.OnClickListener {

	final OrderConfirmClickListener listener;

	OrderConfirmCancelListener(OrderConfirmClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
