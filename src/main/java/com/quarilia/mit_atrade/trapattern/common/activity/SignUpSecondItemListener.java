/*
 * Handles a tap on a row of the bank popup. The map at that position in getOpenBanks() supplies
 * the NAME shown in openBankTypeView, and its ID and NAME are copied into selectedOpenBank. The
 * popup then closes.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.HashMap;

/**
 *  弹出框 点击条目 事件监听
 */
final class SignUpSecondItemListener implements AdapterView.OnItemClickListener {
	SignUpSecondItemListener(AtySignUp aty, PopupWindow pw) {
		this.aty = aty;
		this.pw = pw;
	}
	
	final AtySignUp aty;
	final PopupWindow pw;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		aty.openBankTypeView.setText(((String) aty.getOpenBanks().get(position)
				.get("NAME")).toString());
		// selectedOpenBank is created on the first pick only, so each later pick overwrites the
		// same two keys.
		if (aty.selectedOpenBank == null) {
			aty.selectedOpenBank = new HashMap<String, String>();
		}
		aty.selectedOpenBank.put("ID",
				((String) aty.getOpenBanks().get(position).get("ID")).toString());
		aty.selectedOpenBank.put(
				"NAME",
				((String) aty.getOpenBanks().get(position).get("NAME")).toString());
		pw.dismiss();
	}
}
