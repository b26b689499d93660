package cn.selberix.ieu.member.base.tools.log;

/**
 * Base of the member SDK's tagged loggers: holds the tag and whether a local copy of the log is
 * kept. Subclasses format the message and write it.
 */
public abstract class Logger {
    protected final String tag;

    private boolean localLogcatEnabled;

    public Logger(String tag) {
        this.tag = tag;
    }

    public abstract void d(String fmtMsg, Object... args);

    public abstract void e(String fmtMsg, Object... args);

    public abstract void i(String fmtMsg, Object... args);

    public abstract void v(String fmtMsg, Object... args);

    public abstract void w(String fmtMsg, Object... args);

    public void enableLocalLogcat() {
        localLogcatEnabled = true;
    }

    public boolean isLocalLogcatEnabled() {
        return localLogcatEnabled;
    }
}
