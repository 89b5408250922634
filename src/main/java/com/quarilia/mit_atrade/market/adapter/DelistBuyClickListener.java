/*
 * Forwards a click on a market row's delist button to the adapter's handler as message 10002. The
 * row's item map is read from the view tag, wrapped in a SerializableMap and put under the key
 * "MAP".
 */
package com.quarilia.mit_atrade.market.adapter;

import android.os.Message;
import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.util.Map;

final class DelistBuyClickListener implements View.OnClickListener {

	final MarketListAdapter adapter;

	DelistBuyClickListener(MarketListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		Message msg = adapter.handler.obtainMessage(10002);
		@SuppressWarnings("unchecked")
		Map<String, String> itemMap = (Map<String, String>) view.getTag();
		SerializableMap serializableMap = new SerializableMap();
		serializableMap.setMap(itemMap);
		msg.getData().putSerializable("MAP", serializableMap);
		msg.sendToTarget();
	}

}
