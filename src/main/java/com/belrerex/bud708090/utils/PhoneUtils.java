/*
 * Accepts a string only if, after trimming, it is eleven ASCII digits starting with 1; null
 * returns false.
 */
package com.belrerex.bud708090.utils;

public class PhoneUtils {
    /**
     * 判断是否是手机号码
     *
     * @param str
     * @return
     */
    public static boolean isRightMobilePhoe(String str) {
        boolean result = false;
        if (str != null) {
            str = str.trim();
            // Example: " 12345678901 " trims to eleven characters and passes, while
            // "+8612345678901" fails on length.
            if (str.length() == 11) {
                String headerOne = str.substring(0, 1);

                if ("1".equals(headerOne)) {
                    result = isNum(str);
                }
            }
        }
        return result;
    }

    private static boolean isNum(String mobile) {
        char[] mobileChar = mobile.toCharArray();
        for (int i = 0; i < mobileChar.length; i++) {
            if (mobileChar[i] > '9' || mobileChar[i] < '0') {
                return false;
            }
        }
        return true;
    }
}
