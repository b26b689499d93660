package com.gallafen.common.stat;

/**
 * Tech events by action name.
 */
public final class Stat {

    private Stat() {
    }

    public static StatBuilder newEvent(String ac_action) {
        return StatBuilder.create(ac_action);
    }
}
