/*
 * Handles taps on the send-code button: it settles which phone number to use, checks that it is
 * present and looks like a mobile number, and only then disables the button, starts the countdown
 * and launches the code request, in that order.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.view.View;

import com.lanvelix.cbframework.R;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.util.DialogCreater;
import com.lanvelix.cyberpay.assist.common.util.Util;

class PayCheckVercodeView$1 implements android.view.View.OnClickListener {
	final PayCheckVercodeView vercodeView;

	PayCheckVercodeView$1(PayCheckVercodeView payCheckvercodeview) {
		vercodeView = payCheckvercodeview;
	}

	@Override
	public void onClick(View view) {
		// With a receiver field attached, typed text containing '*' is treated as masked, so the
		// card's stored mobile is used instead; with no field, the number given earlier through
		// setRcvObj(String) stays.
		if (vercodeView.receiverInput != null) {
			if (vercodeView.receiverInput.getText().toString().trim().indexOf("*") != -1) {
				vercodeView.phoneNumber = vercodeView.cardInfo.getMOBILE();
			} else {
				vercodeView.phoneNumber = vercodeView.receiverInput.getText().toString();
			}
		}
		if (Util.isEmpty(vercodeView.phoneNumber)) {
			DialogCreater.showOneBtnDialogForWranWithImg(vercodeView.context,
					vercodeView.phoneErrorMsg);
		} else {
			// The number is copied into Parameters before the format check, so even a value that
			// fails the check replaces the shared one.
			Parameters.phoneNumber = vercodeView.phoneNumber;
			if (!Util.isMobile(Util.trimAll(vercodeView.phoneNumber))) {
				DialogCreater.showOneBtnDialogForWranWithImg(
						vercodeView.context,
						vercodeView.context.getString(R.string.cyberpay_pay_error_mobilefalse));
			} else {
				// The button is disabled and the countdown started on the UI thread before the
				// request thread runs, so a second tap cannot reach this handler while the first
				// request is pending.
				PayCheckVercodeView.disableSendButton(vercodeView);
				PayCheckVercodeView.startCountDown(vercodeView);
				PayCheckVercodeView.requestVercode(vercodeView);
			}
		}
	}
}
