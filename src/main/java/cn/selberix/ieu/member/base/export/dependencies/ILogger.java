package cn.selberix.ieu.member.base.export.dependencies;

/**
 * The log the host hands to the member SDK (MemberSdk.setLogger); LogProxy writes through it.
 */
public interface ILogger {
    void d(String tag, String msg, Object... args);

    void e(String tag, String msg, Object... args);

    void i(String tag, String msg, Object... args);

    void v(String tag, String msg, Object... args);

    void w(String tag, String msg, Object... args);

    void e(String tag, String msg, Throwable throwable);
}
