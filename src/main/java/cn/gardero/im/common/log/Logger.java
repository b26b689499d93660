package cn.gardero.im.common.log;

/**
 * A logger bound to one tag; DefaultLogger writes its messages to logcat.
 */
public abstract class Logger {
    protected final String tag;
    private boolean localLogcat;

    public Logger(String tag) {
        this.tag = tag;
    }

    public abstract void d(String message, Object... args);

    public abstract void e(String message, Object... args);

    public abstract void i(String message, Object... args);

    public abstract void v(String message, Object... args);

    public abstract void w(String message, Object... args);

    /** Also keeps a copy of each message in the local log file. */
    public void enableLocalLogcat() {
        localLogcat = true;
    }

    public boolean isLocalLogcatEnabled() {
        return localLogcat;
    }
}
