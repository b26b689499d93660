/*
 * Gathers the string keys that name fields of a log entry, a logging tag and time spans in
 * milliseconds. Public keys are usable by any caller, while package-private and private ones are
 * limited to the package or this class. The two static fields are shared across every instance.
 */
package cn.selberix.ieu.rnrp.stat;

/**
 * Log key and time constants.
 */
public class BizLogBuilder {

    public static final String TAG = "RN-Sdk";

    public static final String KEY_MODULE = "module";
    public static final String KEY_PAGE = "page";
    public static final String KEY_COLUMN = "column";
    public static final String KEY_COLUMN_POSITION = "column_position";
    public static final String KEY_COLUMN_NAME = "column_name";
    public static final String KEY_ELEMENT_NAME = "column_element_name";
    public static final String KEY_FROM = "from";
    public static final String KEY_APP_KEY = "appKey";
    public static final String KEY_TRACE_ID = "traceId";
    public static final String KEY_SCENE_ID = "sceneId";
    public static final String KEY_SUCCESS = "success";
    public static final String KEY_COST_TIME = "duration";
    public static final String KEY_RESULT = "result";
    public static final String KEY_1 = "a1";
    public static final String KEY_2 = "a2";
    public static final String KEY_3 = "a3";
    public static final String KEY_4 = "a4";
    public static final String KEY_5 = "a5";
    public static final String KEY_6 = "a6";
    public static final String KEY_7 = "a7";
    public static final String KEY_8 = "a8";
    public static final String KEY_9 = "a9";

    public static final String KEY_AC_CODE = "code";
    public static final String KEY_AC_MESSAGE = "msg";
    static final String KEY_AC_ACTION = "action";
    private static final String KEY_AC_SESSION_ID = "ac_session_id";
    private static final String KEY_AC_FROM = "ac_from";
    private static final String KEY_AC_TIME = "ct";
    private static final String KEY_TARGET_BIZ_ID = "targetBizId";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_BIZ_ID = "bizId";
    private static final String KEY_AC_COLUMN = "ac_column";
    private static final String KEY_AC_ELEMENT = "ac_element";

    private static IAbLogReport mAcLogReport;

    /**
     * Spans are int milliseconds built by multiplication. An int tops out at 2,147,483,647, about
     * 24.8 days, so a longer span written the same way would overflow.
     */
    public static final int TIME_SECOND_MILLIS = 1000;
    public static final int TIME_MINUTE_MILLIS = 60 * 1000;
    public static final int TIME_HOUR_MILLIS = 60 * 60 * 1000;
    public static final int TIME_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000, which still fits in an int.
     */
    public static final int TIME_WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;

    /**
     * A per-instance log expiry that defaults to one week and is widened to long, so larger spans
     * can be stored.
     */
    private long mLogExpiredTimeMillis = TIME_WEEK_MILLIS;

    private static DefaultAcLogDao mAcLogPersist;
}
