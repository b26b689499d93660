package com.r2.diablo.arch.oblevio.container;

/**
 * Resource ids (style ids); values fixed in res/values/public.xml.
 */
public final class StyleIds {

    public static final int dialogTheme = 0x7f130501;

    private StyleIds() {
    }
}
