/*
 * Submits a confirmed pre-order. It dismisses the confirmation dialog and sends the record to the
 * adapter's handler as message 10012, reaching that handler through the click listener that built
 * the dialog.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import com.quarilia.mit_atrade.trapattern.common.model.PreOrderRecord;

/**
 * 入单确认对话框的确定按钮：把预委托以消息10012（提交预下单）发给适配器的handler
 */
final class OrderConfirmOkListener implements DialogInterface.OnClickListener {

	final OrderConfirmClickListener listener;

	final PreOrderRecord record;

	OrderConfirmOkListener(OrderConfirmClickListener listener, PreOrderRecord record) {
		this.listener = listener;
		this.record = record;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Bundle data = new Bundle();
		// The receiving handler reads the record back from the Bundle under the key MAP.
		data.putSerializable("MAP", record);
		Message msg = listener.adapter.handler.obtainMessage(10012);
		msg.setData(data);
		msg.sendToTarget();
	}
}
