package com.gallafen.mall.goods;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class GoodsDrawables {

    public static final int stage_star_filled = 0x7f070346;
    public static final int stage_star_empty = 0x7f070345;
    public static final int imagePlaceholder = 0x7f070319;
    public static final int liveIcon = 0x7f07033e;
    public static final int promoLabelBg = 0x7f070343;
    public static final int goods_image_placeholder = 0x7f07033b;
    public static final int placeholderDrawable = 0x7f070341;
    public static final int liveIconResId = 0x7f07033f;
    public static final int hintIconResId = 0x7f07033d;
    public static final int promoLabelBackground = 0x7f070342;
    public static final int safeBuyTagBackground = 0x7f070344;
    public static final int goods_tag_bg = 0x7f07033c;
    public static final int bg_goods_tag = 0x7f070339;
    public static final int loadingFailed = 0x7f070340;
    public static final int bg_place_holder_loading1 = 0x7f07033a;

    private GoodsDrawables() {
    }
}
