package com.gallafen.pelrito;

/**
 * Resource ids (layout ids) of the DX pages; values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int contentLayout = 0x7f0d0511;

    private LayoutIds() {
    }
}
