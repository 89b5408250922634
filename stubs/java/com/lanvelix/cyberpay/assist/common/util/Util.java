// Stand-in for the CyberPay payment SDK's string helper (com.lanvelix.cyberpay.assist.common.util.Util).
package com.lanvelix.cyberpay.assist.common.util;

public class Util {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** Removes every whitespace character. */
    public static String trimAll(String s) {
        return s == null ? null : s.replaceAll("\\s", "");
    }
}
