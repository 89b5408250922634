// Stand-in for the CyberPay payment SDK's shared parameters (com.lanvelix.cyberpay.assist.common.Parameters).
package com.lanvelix.cyberpay.assist.common;

public class Parameters {

    /** The phone number last entered for a verification code. */
    public static String phoneNumber;
}
