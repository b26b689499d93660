/*
 * Static shortcuts that reach StatBuilder's show and click factories, including the
 * package-private click one, from outside the package.
 */
package com.gallafen.common.stat;

/**
 * Show and click events by action name.
 */
public final class StatEvent {

    private StatEvent() {
    }

    public static StatBuilder createClickEvent(String ac_action) {
        return StatBuilder.newClickEvent(ac_action);
    }

    public static StatBuilder createShowEvent(String ac_action) {
        return StatBuilder.newShowEvent(ac_action);
    }
}
