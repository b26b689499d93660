// Stand-in for the UT analytics string helper (obfuscated name t_2): f(s) tells an empty string.
package com.alibaba.analytics.utils;

public class t_2 {
    public static boolean f(String s) {
        return s == null || s.length() == 0;
    }
}
