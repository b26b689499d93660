/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * Told whether a pop-up's content view could be made.
 */
package com.taobao.android.abilitykit.ability.pop.render;

import android.view.View;

import com.taobao.android.abilitykit.d_2;

public interface IAKPopRenderCallback {
    void onRenderSuccess(View contentView);

    /** errorView, when not null, is shown in place of the content. */
    void onRenderFailed(d_2 error, View errorView);
}
