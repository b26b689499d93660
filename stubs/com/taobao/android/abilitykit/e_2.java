/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * The result of running an ability.
 */
package com.taobao.android.abilitykit;

public abstract class e_2 {
    public abstract boolean hasError();
}
