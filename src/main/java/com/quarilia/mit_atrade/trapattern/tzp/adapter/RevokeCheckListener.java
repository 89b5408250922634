/*
 * Reports checkbox changes in one revoke-list row to the adapter's Handler as message 10007 and
 * highlights or unhighlights that row.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

import android.os.Message;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.Map;

final class RevokeCheckListener implements CompoundButton.OnCheckedChangeListener {
	final RevokeListAdapter adapter;
	final Map item;

	RevokeCheckListener(RevokeListAdapter adapter, Map item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The message is obtained before the status check, so every path sends exactly one
		// message; for status D or C it goes out with arg1 0 and a null obj.
		Message msg = adapter.handler.obtainMessage(10007);
		// 已撤单或完全成交的委托单只发送空消息，不改变选中状态
		if ("D".equals(item.get("STATUS")) || "C".equals(item.get("STATUS"))) {

		} else {
			// arg1 20002 means selected and 20003 means deselected; obj is the key string the
			// adapter stored as the checkbox tag.
			if (isChecked) {
				msg.arg1 = 20002;
				((LinearLayout) buttonView.getParent().getParent()).setBackgroundResource(R.drawable.bg_list_item_active);
				msg.obj = buttonView.getTag();
			} else {
				msg.arg1 = 20003;
				((LinearLayout) buttonView.getParent().getParent()).setBackgroundResource(R.drawable.bg_list_item);
				msg.obj = buttonView.getTag();
			}
		}

		msg.sendToTarget();

	}
}
