/*
 * Checks and rewrites user input and URLs. Each method compiles its regex on every call, and the
 * methods share no state.
 */
package com.gallafen.commonlibrary.utils;

import android.text.TextUtils;

import com.gallafen.commonlibrary.log.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 判断是否符合常规格式的字符串
 */
public class StringRegular {
    /**
     * Because matches() must cover the whole string, a name needs 4 to 16 characters other than
     * line breaks: "abc" fails and "abcd" passes. Passwords need 6 to 20.
     */
    private static final String USERNAME = ".{4,16}";
    private static final String PASSWORD = ".{6,20}";

    public static boolean userNameIsRegular(String userName) {
        Pattern pattern = Pattern.compile(USERNAME);
        Matcher matcher = pattern.matcher(userName);
        return matcher.matches();
    }

    public static boolean passwordIsRegular(String password) {
        Pattern pattern = Pattern.compile(PASSWORD);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    public static String replaceBlank(String str) {
        String dest = "";
        if (!TextUtils.isEmpty(str)) {
            // Removes all whitespace, then commas: "a, b\n" becomes "ab"; null or empty input
            // returns an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
            dest = dest.replaceAll(",", "");
        }
        return dest;
    }

    public static String urlWithIp(String url, String ip) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (TextUtils.isEmpty(ip)) {
            return url;
        }
        URL u = null;
        try {
            String host = new URL(url).getHost();
            u = new URL(url.replaceFirst(host, ip));
        } catch (MalformedURLException e) {
            LogUtil.e("StringRegular", e.getMessage());
        }
        if (u != null) {
            return u.toString();
        }
        return null;
    }


    /**
     * 匹配 IPv4 格式的IP地址
     */
    public static boolean hostIsIp(String host) {
        LogUtil.d("StringRegular", "host = " + host);

        if (TextUtils.isEmpty(host)) {
            return false;
        }
        Pattern pattern = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
        Matcher matcher = pattern.matcher(host);
        return matcher.matches();
    }

    /**
     * 判断是不是数字
     */
    public static boolean isNumber(String str) {
        Boolean flag = false;
        // Optional minus, digits, optional dot, optional digits: "-3.5" and "12." pass, while ".5"
        // and "+1" fail.
        flag = str.matches("-?[0-9]+\\.?[0-9]*");
        if (flag) {
            return true;
        } else {
            return false;
        }
    }
}
