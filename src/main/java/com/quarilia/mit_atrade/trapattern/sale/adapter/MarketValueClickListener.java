package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.PreOrderRecord;

/**
 * 作废按钮单击监听器：把该行预委托以消息10013（作废预下单）发给适配器的handler
 */
final class MarketValueClickListener implements View.OnClickListener {

	final PreOrderDetailAdapter adapter;

	MarketValueClickListener(PreOrderDetailAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		// The record was put on the button's tag by getView; the fragment reads it from the
		// Bundle under "MAP".
		Bundle data = new Bundle();
		// The button's tag must be a PreOrderRecord, or this cast throws a ClassCastException.
		data.putSerializable("MAP", (PreOrderRecord) v.getTag());
		// The submit path in OrderConfirmOkListener uses 10012 with the same "MAP" key.
		Message msg = adapter.handler.obtainMessage(10013);
		msg.setData(data);
		msg.sendToTarget();
	}
}
