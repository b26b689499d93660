package com.gallafen.developers;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class BackgroundIds {

    public static final int toolbarBackground = 0x7f07032e;
    public static final int iv_back = 0x7f07032d;
    public static final int toolbar_bg = 0x7f07032f;

    private BackgroundIds() {
    }
}
