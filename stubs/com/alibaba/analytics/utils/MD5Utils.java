// Stand-in for the UT analytics MD5 helpers.
package com.alibaba.analytics.utils;

import java.security.MessageDigest;

public class MD5Utils {
    public static String getMd5Hex(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return toHexString(MessageDigest.getInstance("MD5").digest(data));
        } catch (Exception e) {
            return null;
        }
    }

    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
