/*
 * Handles taps in a settlement-bank list shown in a popup. It copies the tapped bank's NAME into
 * bankTypeView and its ID and NAME into selectedBank, shows openBankLayout only for bank ID "212",
 * then dismisses the popup.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.util.HashMap;

final class IdTypeItemClickListener implements AdapterView.OnItemClickListener {

	final AtySignUp signUpActivity;
	
	final PopupWindow popupWindow;
	
	IdTypeItemClickListener(AtySignUp signUpActivity, PopupWindow popupWindow) {
		this.signUpActivity = signUpActivity;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		signUpActivity.bankTypeView.setText(signUpActivity.getSettlementBanks().get(position).get("NAME").toString());
		// The map is created on the first pick and reused; later picks overwrite both keys.
		if (signUpActivity.selectedBank == null) {
			signUpActivity.selectedBank = new HashMap<String, String>();
		}
		signUpActivity.selectedBank.put("ID", signUpActivity.getSettlementBanks().get(position).get("ID").toString());
		signUpActivity.selectedBank.put("NAME", signUpActivity.getSettlementBanks().get(position).get("NAME").toString());

		// equals is called on the String literal, so the ID must be the String "212"; a value of
		// any other type never matches.
		if ("212".equals(signUpActivity.getSettlementBanks().get(position).get("ID"))) {
			signUpActivity.openBankLayout.setVisibility(View.VISIBLE);
		}
		else {
			signUpActivity.openBankLayout.setVisibility(View.GONE);
		}
		
		popupWindow.dismiss();
	}

}
