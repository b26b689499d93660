package com.r2.diablo.sdk.passport.account.base.log;

/**
 * Where PassportLogger writes: the host's log, set by PassportEntry on the passport config.
 */
public interface ILogHandler {
    void logd(String tag, String message);

    void logw(String tag, String message);

    void logi(String tag, String message);

    void loge(String tag, String message);
}
