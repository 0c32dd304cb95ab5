// Stand-in for com.shoudu.utils.StringUtils.
package com.shoudu.utils;

public class StringUtils {
    public static boolean isNotNullOrBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
