/*
 * Stand-in for AbilityKit (com.taobao.android.abilitykit, not served by any registry).
 * An error of a pop-up's content render.
 */
package com.taobao.android.abilitykit;

public class AKRenderError extends d_2 {
    public AKRenderError(int code, String msg) {
        super(code, msg);
    }
}
