/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * Builds an ability for the engine; the argument is the engine's own.
 */
package com.taobao.android.abilitykit;

public interface AKIBuilderAbility<T> {
    AKBaseAbility build(T arg);
}
