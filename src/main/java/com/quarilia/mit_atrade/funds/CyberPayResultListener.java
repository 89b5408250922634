/*
 * Receives the payment page's result code and shows a toast for codes 01, 02 and 03. It then
 * unregisters payListener from the fragment's CyberPay.
 */
package com.quarilia.mit_atrade.funds;

import com.lanvelix.cyberpay.assist.main.CyberPayListener;

final class CyberPayResultListener implements CyberPayListener {
    
    final PayFragment owner;
    
    CyberPayResultListener(PayFragment payFragment) {
	this.owner = payFragment;
    }

    @Override
    public final void onPayEnd(String result) {
	if ("01".equals(result)) {
	    owner.showToast("支付成功！");
	} else if ("02".equals(result)) {
	    owner.showToast("支付失败！");
	} else if ("03".equals(result)) {
	    owner.showToast("取消了支付！");
	}
	// This runs for every result, unknown codes included, so the registration made before each pay
	// call is removed.
	owner.cyberPay.unregisterCallback(owner.payListener);
    }
}
