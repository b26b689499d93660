/*
 * Exposes a single drawable resource ID as a compile-time constant.
 */
package com.gallafen.mall.settings;

public final class DrawableIds {
    public static final int drawableId = R.drawable.dial_ic_settings_logout;
}
