package stat;

import logging.Logger;

/**
 * Records the security component's measures (a message, a duration, an error) under a tag, in the
 * app log.
 */
public final class DialogBuilder {
    private static final String TAG = "SecurityStat";

    private DialogBuilder() {
    }

    public static void recordMessage(String tag, String message) {
        Logger.logWithTag(TAG, tag, "message", message);
    }

    public static void recordTime(String tag, long costMillis) {
        Logger.logWithTag(TAG, tag, "cost", costMillis);
    }

    public static void recordError(String tag, Throwable error) {
        Logger.logWithTag(TAG, tag, "error", error);
    }
}
