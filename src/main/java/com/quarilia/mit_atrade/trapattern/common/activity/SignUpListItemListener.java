/*
 * Handles a tap on a row of the user-type popup. The entry at that position in
 * copyTypeList(userType) supplies the NAME shown in certTypeView, and its ID and NAME are copied
 * into selectedCertType. The popup then closes.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.HashMap;

/**
 * 用户类型-弹出框 点击条目 事件监听
 */
final class SignUpListItemListener implements AdapterView.OnItemClickListener {
	SignUpListItemListener(AtySignUp aty, PopupWindow pw) {
		this.aty = aty;
		this.pw = pw;
	}
	
	final AtySignUp aty;
	final PopupWindow pw;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		aty.certTypeView.setText(((String) aty.copyTypeList(aty.userType).get(position)
				.get("NAME")).toString());
		// The selection map is created on the first pick only and is reused afterwards, so each
		// later pick overwrites ID and NAME.
		if (aty.selectedCertType == null) {
			aty.selectedCertType = new HashMap<String, String>();
		}
		aty.selectedCertType.put("ID",
				((String) aty.copyTypeList(aty.userType).get(position).get("ID")).toString());
		aty.selectedCertType.put(
				"NAME",
				((String) aty.copyTypeList(aty.userType).get(position).get("NAME")).toString());
		pw.dismiss();
	}
}
