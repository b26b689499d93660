package cn.selberix.ucc.core.export.dependencies;

/** The log the host hands to the long-connection SDK. */
public interface ILogger {
    void d(String tag, String msg, Object... args);

    void e(String tag, String msg, Object... args);

    void i(String tag, String msg, Object... args);

    void w(String tag, String msg, Object... args);

    void e(String tag, String msg, Throwable throwable);
}
