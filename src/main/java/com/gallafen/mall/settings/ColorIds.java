/*
 * Exposes a single color resource ID as a compile-time constant.
 */
package com.gallafen.mall.settings;

/**
 * 颜色ID缓存类
 */
public final class ColorIds {
    public static final int colorId = R.color.null_green;
}
