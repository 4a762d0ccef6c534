/*
 * Normalizes a possibly null string for display or concatenation.
 */
package com.dorvivel.yjroottools.utils;

public class StringUtils {

    /**
     * null转为空字符串
     */
    public static String checkNull(String str) {
        return str == null ? "" : str;
    }
}
