// Stand-in for the CyberPay payment SDK's error-dialog button handler (PayCheckVercodeView$3, a
// decompiled anonymous listener): closes the dialog, leaving the countdown and button as they are.
package com.lanvelix.cyberpay.assist.ui.view;

import android.content.DialogInterface;

class PayCheckVercodeView$3 implements DialogInterface.OnClickListener {

    PayCheckVercodeView$3(PayCheckVercodeView payCheckVercodeView) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
