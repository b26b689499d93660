/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * An ability still running: its result comes through the callback.
 */
package com.taobao.android.abilitykit;

public class AKAbilityExecutingResult extends e_2 {
    @Override
    public boolean hasError() {
        return false;
    }
}
