package com.gallafen.pelrito;

/**
 * Resource ids (view ids) of the DX pages; values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int containerId = 0x7f0a0a3c;
    public static final int recyclerView = 0x7f0a0a8f;

    private ViewIds() {
    }
}
