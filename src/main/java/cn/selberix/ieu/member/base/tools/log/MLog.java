package cn.selberix.ieu.member.base.tools.log;

/**
 * The member SDK's short log calls; each goes to the host's logger through LogProxy.
 */
public final class MLog {
    private MLog() {
    }

    public static void d(String tag, String msg) {
        LogProxy.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogProxy.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        LogProxy.e(tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        LogProxy.e(tag, tr == null ? null : tr.getMessage(), tr);
    }
}
