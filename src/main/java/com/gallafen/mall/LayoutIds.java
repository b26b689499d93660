/*
 * Ten layout ids as constants in a class that cannot be instantiated. Their values run without
 * gaps from 0x7f0d056f to 0x7f0d0578, and Java inlines each into its readers, so a changed value
 * reaches them only on recompiling.
 */
package com.gallafen.mall;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int header_loading_layout = 0x7f0d0578;
    public static final int chatImageReceived = 0x7f0d0571;
    public static final int chatImageSent = 0x7f0d0572;
    public static final int chatHtmlReceived = 0x7f0d056f;
    public static final int chatHtmlSent = 0x7f0d0570;
    public static final int chatTextReceived = 0x7f0d0573;
    public static final int chatTextSent = 0x7f0d0574;
    public static final int dialogTwoButton = 0x7f0d0576;
    public static final int dialogOneItem = 0x7f0d0575;
    public static final int footer_loading_layout = 0x7f0d0577;

    private LayoutIds() {
    }
}
