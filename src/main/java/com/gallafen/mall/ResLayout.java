package com.gallafen.mall;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class ResLayout {

    public static final int im_list_header = 0x7f0d0579;

    private ResLayout() {
    }
}
