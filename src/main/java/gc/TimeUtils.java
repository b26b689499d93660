package gc;

import cn.gardero.im.core.util.ValueUtil;

/** Lenient parsing of the times and counts that IM extensions carry as text; see {@link ValueUtil}. */
public class TimeUtils {

    /** A time in milliseconds held as text; missing or unparsable text gives 0. */
    public static long parseTime(String text) {
        return ValueUtil.parseLong(text);
    }

    public static long parseLong(String text) {
        return ValueUtil.parseLong(text);
    }

    public static int parseInt(String text) {
        return ValueUtil.parseInt(text);
    }
}
