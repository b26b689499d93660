package com.gallafen.notificaiton;

/**
 * Resource ids of the notification module.
 */
public final class NotificationResourceIdsG {
    /**
     * Compile-time constant, so callers inline it; changing needs recompiling them.
     */
    public static final int notificationResId = 2131492985;
}
