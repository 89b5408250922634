/*
 * Reacts when a row checkbox in RecordAdapter's list is toggled. It swaps the row background
 * between the active and normal list-item drawables. It then posts message 10010 to the adapter's
 * handler, carrying the checkbox tag.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Message;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * CheckBox事件监听，勾选checkbox之后动态设置list item的背景，并把勾选状态发送给handler
 */
final class ApplyForCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final RecordAdapter adapter;

	ApplyForCheckedListener(RecordAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// arg1 is set to 20002 when checked and 20003 when unchecked. The checkbox must sit two
		// levels below a LinearLayout row, or the cast throws ClassCastException.
		Message msg = adapter.handler.obtainMessage(10010);
		if (isChecked) {
			msg.arg1 = 20002;
			((LinearLayout) buttonView.getParent().getParent())
					.setBackgroundResource(R.drawable.bg_list_item_active);
			msg.obj = buttonView.getTag();
		} else {
			msg.arg1 = 20003;
			((LinearLayout) buttonView.getParent().getParent())
					.setBackgroundResource(R.drawable.bg_list_item);
			msg.obj = buttonView.getTag();
		}

		msg.sendToTarget();
	}
}
