package com.calmedor.weightrecord.util;

import java.util.regex.Pattern;

/**
 * Input checks for login forms.
 */
public class ValidationUtils {

    /** A mainland China mobile number: 11 digits starting with 1 and then 3-9. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
