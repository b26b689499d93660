/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * Makes the content view of a pop-up window and follows the window's changes.
 */
package com.taobao.android.abilitykit.ability.pop.render;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext;

public interface IAKPopRender<PARAMS, CONTEXT extends AKUIAbilityRuntimeContext> {
    void onCreateView(CONTEXT abilityRuntimeContext, PARAMS params, View viewAttachTo, IAKPopRenderCallback callback);

    void onViewDetached(View contentView);

    void onSizeChanged(int width, int height);

    void onBlockClose(JSONObject params);

    boolean canContentViewScrollVertically(View contentView, int direction);
}
