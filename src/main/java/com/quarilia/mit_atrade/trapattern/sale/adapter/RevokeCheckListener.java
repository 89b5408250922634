/*
 * Reports a revoke row's check changes to the adapter's handler and highlights or clears the row's
 * background. Rows whose status is "C" or "D" still send a message, but with arg1 and obj left
 * unset.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.os.Message;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.Map;

final class RevokeCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final RevokeAdapter adapter;
	final Map map;
	
	RevokeCheckListener(RevokeAdapter adapter, Map map) {
		this.adapter = adapter;
		this.map = map;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The message is obtained before the status check, so one is sent on every change.
		Message msg = adapter.handler.obtainMessage(10007);
		// 已撤单或完全成交的委托不改变选中状态
		if (!("D".equals(map.get("STATUS")) 
				|| "C".equals(map.get("STATUS")))) {
			// Both branches pass the check box's tag as obj. The cast requires the check box's
			// grandparent to be a LinearLayout.
			if (isChecked) {
				msg.arg1 = 20002;
				((LinearLayout) buttonView.getParent()
						.getParent())
						.setBackgroundResource(R.drawable.bg_list_item_active);
				msg.obj = buttonView.getTag();
			} else {
				msg.arg1 = 20003;
				((LinearLayout) buttonView.getParent()
						.getParent())
						.setBackgroundResource(R.drawable.bg_list_item);
				msg.obj = buttonView.getTag();
			}
		}
		
		msg.sendToTarget();
	}

}
