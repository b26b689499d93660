/*
 * Holds view ids as compile-time int constants for findViewById lookups. Java inlines them into
 * the calling code, so a changed value takes effect only after those callers are recompiled. Each
 * value has to match the id fixed for its view, or a lookup finds another view or none.
 */
package com.gallafen.mall.seller;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int account_image = 0x7f0a0c28;
    public static final int promotion_tips_image = 0x7f0a0ce5;
    public static final int title_text = 0x7f0a0c96;
    public static final int price_text = 0x7f0a0c80;
    public static final int source_tag_text = 0x7f0a0ce6;
    public static final int bottom_icon = 0x7f0a0cdd;
    public static final int bottom_text = 0x7f0a0cdf;
    public static final int bottom_arrow = 0x7f0a0cdc;
    public static final int bottom_layout = 0x7f0a0cde;
    public static final int action_button = 0x7f0a0c2a;
    public static final int image = 0x7f0a0b93;
    public static final int imageCount = 0x7f0a0bd4;
    public static final int title = 0x7f0a0adb;
    public static final int meta = 0x7f0a0ce4;
    public static final int buttonContainer = 0x7f0a0c34;
    public static final int progress = 0x7f0a0c81;
    public static final int footerText = 0x7f0a0ce0;
    public static final int description = 0x7f0a0a3f;
    public static final int recyclerView = 0x7f0a0a8f;
    public static final int close = 0x7f0a0a35;
    public static final int header_link_text = 0x7f0a0ce1;
    public static final int id_seller_top_tips_item_icon_iv = 0x7f0a0ce3;
    public static final int id_seller_top_tips_item_desc_tv = 0x7f0a0ce2;
    public static final int icon = 0x7f0a0c5e;

    /**
     * The private constructor keeps this class a holder of constants with no instances.
     */
    private ViewIds() {
    }
}
