/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * An ability that could not run, with its error; last tells whether no further callback follows.
 */
package com.taobao.android.abilitykit;

public class AKAbilityErrorResult extends e_2 {
    private final d_2 error;
    private final boolean last;

    public AKAbilityErrorResult(d_2 error, boolean last) {
        this.error = error;
        this.last = last;
    }

    public d_2 getError() {
        return error;
    }

    @Override
    public boolean hasError() {
        return true;
    }
}
