/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * An ability: a named action that a card or page runs with data, a runtime context and a
 * callback for results that come later.
 */
package com.taobao.android.abilitykit;

public abstract class AKBaseAbility<T extends g_2> {

    /** Runs the ability; what it returns is its immediate result. */
    public e_2 execute(h_2 data, T context, AKIAbilityCallback callback) {
        return onExecuteWithData(data, context, callback);
    }

    protected abstract e_2 onExecuteWithData(h_2 data, T context, AKIAbilityCallback callback);
}
