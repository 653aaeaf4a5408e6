package com.lantavan.sdk.addiction.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Checks an 18-character mainland resident ID: 17 digits, a check character (digit or X), a real
 * birth date at characters 7-14 (yyyyMMdd) and the ISO 7064 MOD 11-2 check character.
 */
public class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final int ADULT_AGE = 18;

    public static boolean isValidCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        Date birthDate = getBirthDate(idCard);
        if (birthDate == null || birthDate.after(new Date())) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < WEIGHTS.length; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == Character.toUpperCase(idCard.charAt(17));
    }

    /**
     * The birth date at characters 7-14, or null when there is no real date there.
     */
    public static Date getBirthDate(String idCard) {
        if (idCard == null || idCard.length() < 14) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * True when the person born on that date is 18 or older today.
     */
    public static boolean checkAdult(Date birthDate) {
        if (birthDate == null) {
            return false;
        }
        Calendar adultDay = Calendar.getInstance();
        adultDay.setTime(birthDate);
        adultDay.add(Calendar.YEAR, ADULT_AGE);
        return !adultDay.getTime().after(new Date());
    }
}
