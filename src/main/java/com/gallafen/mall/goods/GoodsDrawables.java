/*
 * Drawable ids as compile-time constants, inlined into the code that reads them. All sixteen
 * values differ, so look-alike names are not interchangeable.
 */
package com.gallafen.mall.goods;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class GoodsDrawables {

    public static final int backIcon = 0x7f080631;
    public static final int stage_star_filled = 0x7f080646;
    public static final int stage_star_empty = 0x7f080645;
    public static final int imagePlaceholder = 0x7f080619;
    /**
     * liveIcon and liveIconResId are two different drawables.
     */
    public static final int liveIcon = 0x7f08063e;
    public static final int promoLabelBg = 0x7f080643;
    public static final int goods_image_placeholder = 0x7f08063b;
    public static final int placeholderDrawable = 0x7f080641;
    public static final int liveIconResId = 0x7f08063f;
    public static final int hintIconResId = 0x7f08063d;
    /**
     * promoLabelBackground is a different id from promoLabelBg above.
     */
    public static final int promoLabelBackground = 0x7f080642;
    public static final int safeBuyTagBackground = 0x7f080644;
    /**
     * goods_tag_bg and bg_goods_tag on the next line are two different drawables.
     */
    public static final int goods_tag_bg = 0x7f08063c;
    public static final int bg_goods_tag = 0x7f080639;
    public static final int loadingFailed = 0x7f080640;
    public static final int bg_place_holder_loading1 = 0x7f08063a;

    private GoodsDrawables() {
    }
}
