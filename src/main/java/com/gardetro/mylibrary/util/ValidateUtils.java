/*
 * Checks a phone number against a fixed pattern; null never matches.
 */
package com.gardetro.mylibrary.util;

import java.util.regex.Pattern;

public class ValidateUtils {

    // Mainland mobile numbers: 11 digits starting 13 to 19.
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
