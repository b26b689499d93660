package com.gallafen.notificaiton;

public final class NotificationResIdsG {

    /**
     * Compile-time constant, so callers inline it and need recompiling after changes.
     */
    public static final int channelId = 2131558520;
}
