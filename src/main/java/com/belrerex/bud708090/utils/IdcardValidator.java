/*
 * Validates a resident ID string in one pass: a 15-digit number needs only a real birth date,
 * while an 18-character one also needs its last character to match the weighted digit sum. isDate
 * is the birth-date test shared by both forms.
 */
package com.belrerex.bud708090.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a Chinese resident ID number: 15 digits (old form), or 18 characters whose last one is
 * the ISO 7064 MOD 11-2 check character; the birth date inside must be a real past date.
 */
public class IdcardValidator {

    /**
     * Each of the first 17 digits is multiplied by the weight at its position, and the sum is
     * added up.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECKS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        if (idcard.length() == 15) {
            // Positions 6 to 11 hold a yyMMdd birth date, which is read as 19yy.
            return idcard.matches("\\d{15}") && isDate("19" + idcard.substring(6, 12));
        }
        if (idcard.length() != 18 || !idcard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        if (!isDate(idcard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
        }
        // CHECKS is indexed by the weighted sum mod 11. A sum of 189 gives 189 % 11 = 2, so the
        // last character must be X; a lower-case x also passes.
        return Character.toUpperCase(idcard.charAt(17)) == CHECKS[sum % 11];
    }

    private boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects a day such as the 31st of a 30-day month instead of rolling
        // it over.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // The date must lie before the current time, and its year must be at least 1900.
            return date.before(new Date()) && Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900;
        } catch (ParseException e) {
            return false;
        }
    }
}
