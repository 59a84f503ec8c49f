/*
 * Checks a phone number's length and its mobile prefix on its digits alone, ignoring dashes,
 * spaces and every other character.
 */
package com.ixrorio.hsp.util;

/** Korean mobile numbers (010-1234-5678, 011-123-4567 ...) */
public final class PhoneNumberUtil {

    private static final String[] EXCHANGE_NUMBERS = { "010", "011", "016", "017", "018", "019" };

    private PhoneNumberUtil() {
    }

    static String getDigits(String phoneNo) {
        // Null becomes an empty string, so both checks fail on it; 010-1234-5678 becomes
        // 01012345678, which has 11 digits.
        return phoneNo == null ? "" : phoneNo.replaceAll("[^0-9]", "");
    }

    public static boolean checkPhoneNumberLength(String phoneNo) {
        int length = getDigits(phoneNo).length();
        return length == 10 || length == 11;
    }

    public static boolean checkExchangeNumber(String phoneNo) {
        String digits = getDigits(phoneNo);
        for (String exchange : EXCHANGE_NUMBERS) {
            // Only the leading digits are compared, so a number written with +82 in front reduces
            // to 8210... and fails.
            if (digits.startsWith(exchange)) {
                return true;
            }
        }
        return false;
    }
}
