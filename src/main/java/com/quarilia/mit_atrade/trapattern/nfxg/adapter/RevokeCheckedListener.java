/*
 * Records a row's check state in RevokeListAdapter and reports each change to the adapter's
 * handler. getView creates one listener per bind with the row's position. The listener writes into
 * the adapter's checkedStates map, recolors the row, and posts a message with what 0.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.os.Message;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;

import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 撤单checkBox监听类
 */
final class RevokeCheckedListener implements OnCheckedChangeListener {

	/** 列表项在列表中位置 **/
	final int position;
	
	/**
	 * This adapter's checkedStates and handler are shared by every listener it creates.
	 */
	final RevokeListAdapter adapter;
	
	RevokeCheckedListener(RevokeListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * 选择或取消选择 CheckBox，记录选择状态并向Handler发送消息
	 * 
	 * @param buttonView CheckBox
	 * @param isChecked 选择/未选择状态
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		adapter.checkedStates.put(position, isChecked);
		
		// arg1 holds the new state, 0 for checked and 1 for unchecked; obj is the tag getView set,
		// which is the row's data map.
		Message msg = adapter.handler.obtainMessage(0);
		if (isChecked) {
			msg.arg1 = 0;
			// The checkbox's grandparent must be a LinearLayout, or this cast throws
			// ClassCastException.
			LinearLayout linearLayout = (LinearLayout) buttonView.getParent().getParent();
			linearLayout.setBackgroundResource(R.drawable.bg_list_item_active);
			
			msg.obj = buttonView.getTag();
		} else {
			msg.arg1 = 1;
			LinearLayout linearLayout = (LinearLayout) buttonView.getParent().getParent();
			linearLayout.setBackgroundResource(R.drawable.bg_list_item);
			
			msg.obj = buttonView.getTag();
		}
		msg.sendToTarget();
	}

}
