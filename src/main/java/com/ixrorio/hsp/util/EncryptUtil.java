package com.ixrorio.hsp.util;

/**
 * Phone numbers as the server keeps them: the national number without its leading 0, masked into an int.
 * 0 stands for no phone number.
 */
public final class EncryptUtil {

    private static final int MASK = 0x5A3C96E1;

    private EncryptUtil() {
    }

    public static int maskPhoneNumber(String phoneNo) {
        String digits = PhoneNumberUtil.getDigits(phoneNo);
        if (digits.startsWith("82")) {
            digits = digits.substring(2);
        }
        while (digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        if (digits.length() == 0 || digits.length() > 10) {
            return 0;
        }
        long number = Long.parseLong(digits);
        if (number > Integer.MAX_VALUE) {
            return 0;
        }
        return (int) number ^ MASK;
    }

    public static String unmaskPhoneNumber(int masked) {
        if (masked == 0) {
            return "";
        }
        return "0" + (masked ^ MASK);
    }
}
