/*
 * Null-safe emptiness checks and phone masking.
 */
package com.gallafen.commonlibrary.utils;

/**
 * Description: 字符串相关
 */
public class StringUtils {
    /**
     * 脱敏
     */
    public static final String blurPhone(String phone) {
        // An 11-digit sequence keeps its first and last three digits: "13812345678" becomes
        // "138*****678".
        return StringUtils.isEmpty(phone) ? "" : phone.replaceAll("(\\d{3})\\d{5}(\\d{3})",
                "$1*****$2");
    }

    /**
     * 判断某个字符串不为空
     *
     * @param str 字符串
     */

    public static boolean isNotEmpty(String str) {
        return null != str && str.trim().length() > 0;
    }

    /**
     * 判断某个字符串是否为空
     *
     * @param str 字符串
     */

    public static boolean isEmpty(String str) {
        // Strings of only whitespace count as empty, here and in isNotEmpty.
        return null == str || str.trim().length() == 0;
    }


}
