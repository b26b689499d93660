/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * The runtime context an ability runs in; it may carry the caller's user context.
 */
package com.taobao.android.abilitykit;

public class g_2 {
    private j_2 userContext;

    public j_2 getUserContext() {
        return userContext;
    }

    public void setUserContext(j_2 userContext) {
        this.userContext = userContext;
    }
}
