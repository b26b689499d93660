// Stand-in for the MTOP SDK (mtopsdk): string helpers.
package mtopsdk.common.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }
}
