package com.gallafen.notificaiton;

public final class NotificationResIdsF {

    /**
     * Both ids are compile-time constants inlined into callers, so changes need recompiling.
     */
    public static final int primaryId = 2131362753;

    public static final int secondaryId = 2131363784;
}
