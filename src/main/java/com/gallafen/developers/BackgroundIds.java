package com.gallafen.developers;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class BackgroundIds {

    public static final int toolbarBackground = 0x7f08062e;
    public static final int iv_back = 0x7f08062d;
    public static final int toolbar_bg = 0x7f08062f;

    private BackgroundIds() {
    }
}
