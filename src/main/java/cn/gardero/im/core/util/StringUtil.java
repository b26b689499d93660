/*
 * Null-aware string comparison that narrows compareTo to -1, 0 or 1 and puts null after every
 * non-null string.
 */
package cn.gardero.im.core.util;

public class StringUtil {

    public static int compareString(String str1, String str2) {
        if (str1 == null && str2 == null) {
            return 0;
        } else if (str1 == null) {
            return 1;
        } else if (str2 == null) {
            return -1;
        } else {
            int res = str1.compareTo(str2);
            if (res == 0) {
                return 0;
            } else if (res <= 0) {
                return -1;
            } else {
                return 1;
            }
        }
    }

}
