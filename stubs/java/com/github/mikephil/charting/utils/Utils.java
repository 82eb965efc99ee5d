// Stand-in for MPAndroidChart's Utils (number formatting).
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.util.Locale;

public class Utils {
    /**
     * Rounds half up to digitCount decimals, with '.' as decimal point and, when
     * separateThousands is set, ',' between groups of three digits. 1234.5 with 0 digits gives
     * "1,235".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        BigDecimal rounded = new BigDecimal(Float.toString(number))
                .setScale(Math.max(0, digitCount), BigDecimal.ROUND_HALF_UP);
        if (rounded.signum() == 0)
            rounded = rounded.abs();
        String pattern = "%" + (separateThousands ? "," : "") + "." + Math.max(0, digitCount) + "f";
        return String.format(Locale.US, pattern, rounded);
    }
}
