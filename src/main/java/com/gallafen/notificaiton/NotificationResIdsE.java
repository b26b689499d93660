package com.gallafen.notificaiton;

public final class NotificationResIdsE {

    /**
     * Compile-time constant, so callers inline it and need recompiling after changes.
     */
    public static final int iconId = 2131099856;
}
