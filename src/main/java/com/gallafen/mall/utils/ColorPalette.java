package com.gallafen.mall.utils;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorPalette {

    public static final int colors = 0x7f06056e;

    private ColorPalette() {
    }
}
