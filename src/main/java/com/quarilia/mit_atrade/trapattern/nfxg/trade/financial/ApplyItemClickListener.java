/*
 * Toggles the tapped row's check box and background. It then posts message 10010 to the fragment's
 * handler, with arg1 20002 when the row becomes checked or 20003 when it becomes unchecked, and
 * the check box tag as the key that the handler adds to or removes from the selected set.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.quarilia.mit_atrade.xsjy.F142.R;

/** 申购列表项单击监听器（当日已申） */
final class ApplyItemClickListener implements AdapterView.OnItemClickListener {
	final TodayApplyRevokeFragment owner;

	ApplyItemClickListener(TodayApplyRevokeFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> ad, View v, int p, long id) {
		Message msg = owner.handler6.obtainMessage(10010);
		CheckBox cb = (CheckBox) v.findViewById(R.id.cb_selected);
		// The check box's current state decides the branch, so a second tap on the same row undoes
		// the first.
		if (cb.isChecked()) {
			cb.setChecked(false);
			msg.arg1 = 20003;
			v.setBackgroundResource(R.drawable.bg_list_item);
			msg.obj = cb.getTag();
		} else {
			cb.setChecked(true);
			msg.arg1 = 20002;
			v.setBackgroundResource(R.drawable.bg_list_item_active);
			msg.obj = cb.getTag();
		}
		msg.sendToTarget();
	}
}
