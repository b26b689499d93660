/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * A runtime context with the Android context the ability shows its UI in.
 */
package com.taobao.android.abilitykit;

import android.content.Context;

public class AKUIAbilityRuntimeContext extends g_2 {
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
