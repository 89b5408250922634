/*
 * Turns a click on a row's trend button into message 10001 on the adapter's handler, passing the
 * row position from the view tag as a string under "position".
 */
package com.quarilia.mit_atrade.market.adapter;

import android.os.Message;
import android.view.View;

final class PriceTrendClickListener implements View.OnClickListener {

	final MarketListAdapter adapter;

	PriceTrendClickListener(MarketListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		Message msg = adapter.handler.obtainMessage(10001);
		msg.getData().putString("position", view.getTag() + "");
		msg.sendToTarget();
	}

}
