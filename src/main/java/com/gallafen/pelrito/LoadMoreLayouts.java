package com.gallafen.pelrito;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LoadMoreLayouts {

    public static final int refreshLoadLayout = 0x7f0d05f7;
    public static final int whiteRefreshLayout = 0x7f0d05f8;
    public static final int loadMore = 0x7f0d05f6;

    private LoadMoreLayouts() {
    }
}
