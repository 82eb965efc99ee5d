package com.melrelor.cloudpublishapp.util;

/** The statistics screens' name for FormatUtils.formatDuration. */
public class TimeUtils {

    public static String formatDuration(String second) {
        return FormatUtils.formatDuration(second);
    }
}
