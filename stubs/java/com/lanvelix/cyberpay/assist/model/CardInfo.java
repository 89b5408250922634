// Stand-in for the CyberPay payment SDK's bank-card model (com.lanvelix.cyberpay.assist.model.CardInfo).
package com.lanvelix.cyberpay.assist.model;

public class CardInfo {

    private String MOBILE;

    public String getMOBILE() {
        return MOBILE;
    }
}
