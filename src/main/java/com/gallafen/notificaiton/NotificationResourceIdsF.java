package com.gallafen.notificaiton;

/**
 * Resource ids of the notification module.
 */
public final class NotificationResourceIdsF {
    /**
     * Compile-time constants, so callers inline them; changing needs recompiling them.
     */
    public static final int firstNotificationResId = 2131297114;
    public static final int secondNotificationResId = 2131297993;
}
