// Stand-in for the CyberPay payment SDK's result callback (com.lanvelix.cyberpay.assist.main.CyberPayListener).
package com.lanvelix.cyberpay.assist.main;

public interface CyberPayListener {

    /** result: "01" paid, "02" failed, "03" cancelled. */
    void onPayEnd(String result);
}
