/*
 * Two small string checks: the first regex match, and whether a name looks like an image file.
 */
package com.melrelor.cloudpublishapp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式
 */
public class RegexUtils {

    public static String findFirstMatch(String string, String regex) {
        // Compiled on every call and case-insensitive; returns the first matching substring
        // anywhere in the input, or null.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(string);

        if (matcher.find()) {
            return matcher.group();
        } else {
            return null;
        }
    }

    public static boolean isImageFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        // Checks only the suffix and is case-sensitive, so photo.png gives true and photo.PNG
        // gives false.
        return (fileName.endsWith("jpg") || fileName.endsWith("jpeg") || fileName.endsWith("png") || fileName.endsWith("bmp"));
    }
}
