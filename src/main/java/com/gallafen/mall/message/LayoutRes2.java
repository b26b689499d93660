package com.gallafen.mall.message;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutRes2 {

    public static final int ui_message_network = 0x7f0d05c3;
    public static final int divider_without_margin = 0x7f0d05c2;

    private LayoutRes2() {
    }
}
