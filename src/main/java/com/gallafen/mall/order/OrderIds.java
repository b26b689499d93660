/*
 * Holds view ids as compile-time int constants for view lookups. The private constructor leaves
 * only the static fields to be used.
 */
package com.gallafen.mall.order;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class OrderIds {

    public static final int goods_image = 0x7f0a0bbb;
    public static final int title_text = 0x7f0a0c96;
    public static final int tv_price = 0x7f0a0c16;
    public static final int navigation_btn = 0x7f0a0cd7;
    public static final int gone_view = 0x7f0a0cd6;
    public static final int csim_entrance = 0x7f0a0cd5;

    private OrderIds() {
    }
}
