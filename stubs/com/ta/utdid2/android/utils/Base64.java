// Stand-in for the utdid Base64 helper; hands on to android.util.Base64.
package com.ta.utdid2.android.utils;

public class Base64 {
    public static final int NO_WRAP = android.util.Base64.NO_WRAP;

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
