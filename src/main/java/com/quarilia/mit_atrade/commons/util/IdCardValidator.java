/*
 * Validates identity-card strings: isValidIdCard runs three checks in turn (pattern, birth date,
 * check character) and returns false at the first failure, while isAlphaNumeric only tests the
 * character set.
 */
package com.quarilia.mit_atrade.commons.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 证件号码校验
 */
public final class IdCardValidator {

    /** 前 17 位的加权因子 */
    private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

    /** 加权和除以 11 的余数对应的校验码 */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 只含字母和数字
     */
    public static boolean isAlphaNumeric(String str) {
        // matches needs the whole string to fit, so an empty string fails just as null does.
        return str != null && str.matches("[A-Za-z0-9]+");
    }

    /**
     * 18 位居民身份证号码：前 17 位为数字，第 7 至 14 位为不晚于今天的出生日期，末位为校验码
     */
    public static boolean isValidIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing makes a month 13 or a day 32 throw ParseException instead of rolling over
        // into a later date.
        format.setLenient(false);
        try {
            Date birthday = format.parse(idCard.substring(6, 14));
            // A birth date of today passes, because its midnight is not after the current time.
            if (birthday.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The pattern check already made characters 0 to 16 digits, so subtracting '0' gives
            // their values.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder, 0 to 10, indexes CHECK_CODES; remainder 2, for example, selects 'X', and
        // toUpperCase lets a lowercase x match it.
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
