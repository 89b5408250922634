// Stand-in for the CyberPay payment SDK's verification-code callback (PayCheckVercodeView$VercodeListener,
// a decompiled inner interface).
package com.lanvelix.cyberpay.assist.ui.view;

public interface PayCheckVercodeView$VercodeListener {

    /** vaid of the sent code, or "" when the request failed. */
    void onGeted(String vaid);
}
