package com.r2.diablo.arch.component.hradapter;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorIds {

    public static final int loadMoreTextColor = 0x7f060570;

    private ColorIds() {
    }
}
