/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * Holder of a caller's user context.
 */
package com.taobao.android.abilitykit;

public class j_2<T> {
    private T value;

    public T a() {
        return value;
    }

    public void b(T value) {
        this.value = value;
    }
}
