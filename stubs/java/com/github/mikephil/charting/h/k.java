// Stand-in for MPAndroidChart's Utils (number formatting), under the letter its callers use.
package com.github.mikephil.charting.h;

import java.math.BigDecimal;
import java.util.Locale;

public class k {
    /**
     * formatNumber: rounds half up to digitCount decimals, with '.' as decimal point and, when
     * separateThousands is set, ',' between groups of three digits. 1234.5 with 0 digits gives
     * "1,235".
     */
    public static String a(float number, int digitCount, boolean separateThousands) {
        BigDecimal rounded = new BigDecimal(Float.toString(number))
                .setScale(Math.max(0, digitCount), BigDecimal.ROUND_HALF_UP);
        if (rounded.signum() == 0)
            rounded = rounded.abs();
        String pattern = "%" + (separateThousands ? "," : "") + "." + Math.max(0, digitCount) + "f";
        return String.format(Locale.US, pattern, rounded);
    }
}
