// Stand-in for the CyberPay payment SDK's verification-code answer (PayCheckVercodeView$Vercode, a
// decompiled inner class).
package com.lanvelix.cyberpay.assist.ui.view;

class PayCheckVercodeView$Vercode {
    /** Id of the sent verification code, handed to the VercodeListener. */
    String vaid;
}
