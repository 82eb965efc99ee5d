/*
 * Turns byte sizes, counts, dates and second strings into display text, using two public static
 * formatters shared by every method.
 */
package com.melrelor.cloudpublishapp.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtils {

    /**
     * Always one decimal place, so 2 becomes 2.0.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.0");
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Starts in megabytes and divides by 1024 at most twice, returning the number without a unit:
     * 1572864 bytes gives 1.5, and 1610612736 bytes gives 1536 MB, then 1.5.
     */
    public static String formatMegabytes(long numBytes) {
        double fMegaBytes = numBytes / 1048576.0;

        if (fMegaBytes < 1024) {
            return decimalFormat.format(fMegaBytes);
        }

        fMegaBytes = fMegaBytes / 1024;
        if (fMegaBytes < 1024) {
            return decimalFormat.format(fMegaBytes);
        }

        fMegaBytes = fMegaBytes / 1024;
        return decimalFormat.format(fMegaBytes);
    }

    /**
     * Steps the same way as formatMegabytes but starts in kilobytes, and the text carries no unit:
     * 1536 gives 1.5, and 1610612736 gives 1572864 KB, then 1536, then 1.5.
     */
    public static String formatBytesAuto(long numBytes) {
        double fKiloBytes = numBytes / 1024.0;

        if (fKiloBytes < 1024) {
            return decimalFormat.format(fKiloBytes);
        }

        fKiloBytes = fKiloBytes / 1024;
        if (fKiloBytes < 1024) {
            return decimalFormat.format(fKiloBytes);
        }

        fKiloBytes = fKiloBytes / 1024;
        return decimalFormat.format(fKiloBytes);
    }

    public static String formatCount(long count) {
        // Below 1000 the plain number is returned, such as 999; from 1000 up it is shown in
        // thousands, so 2500 gives 2.5.
        if (count < 1000) {
            return count + "";
        } else {
            return decimalFormat.format(count / 1000.0);
        }

    }

    public static String formatDateTime(Date date) {
        return dateFormat.format(date);
    }

    public static String formatDuration(String second) {
        // null, -1 and -2 all give null.
        if (second == null || "-1".equals(second) || "-2".equals(second)) {
            return null;
        }

        String regex = "";
        if (second.matches(regex)) {
            String hh = "";
            // The value is parsed as seconds, so the two fields are whole hours and leftover
            // minutes, each padded to two digits: 3725 becomes 62 minutes, giving 01:02.
            int temp = Integer.parseInt(second) / 60;
            int mm = temp / 60;
            int ss = temp % 60;
            if (mm < 10) {
                hh += "0";
            }
            hh += mm + ":";

            if (ss < 10) {
                hh += "0";
            }
            hh += ss;
            return hh;
        } else {
            return second;
        }
    }
}
