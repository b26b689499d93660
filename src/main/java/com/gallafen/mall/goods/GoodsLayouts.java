/*
 * Layout ids for goods list, card, tag, character and promotion views. Most are fixed int
 * constants inlined where they are read. The last five are taken from the generated R class
 * instead, so they follow whatever ids the build assigns.
 */
package com.gallafen.mall.goods;

import com.gallafen.mall.R;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class GoodsLayouts {

    public static final int goods_recommend_list = 0x7f0d0584;
    public static final int goods_recommend_card = 0x7f0d0582;
    /**
     * goodsTagItem and goods_tag_item further down share one value, so both inflate the same
     * layout.
     */
    public static final int goodsTagItem = 0x7f0d057f;
    public static final int itemSafeTag = 0x7f0d0585;
    public static final int browsingModeGoodsItem = 0x7f0d057b;
    public static final int layout_bargain_snatch_big = 0x7f0d058c;
    public static final int layout_bargain_snatch_small = 0x7f0d058d;
    public static final int item_goods_character = 0x7f0d0588;
    public static final int item_lx_s3_hero_card = 0x7f0d058a;
    public static final int itemSellPoints = 0x7f0d0587;
    public static final int lxCharacterItemBottom = 0x7f0d058e;
    /**
     * GoodsChatTopBanner inflates this into itself as the chat top goods card.
     */
    public static final int CHAT_TOP_GOODS = 0x7f0d057a;
    public static final int goods_promotion_detail_dialog = 0x7f0d0580;
    public static final int goods_promotion_item = 0x7f0d0581;
    public static final int view_promotion_area = 0x7f0d0590;
    public static final int g_layout_item_tag_3 = 0x7f0d057e;
    public static final int characterHeroItem = 0x7f0d057c;
    public static final int characterHeroStarItem = 0x7f0d057d;
    public static final int goods_recommend_item = 0x7f0d0583;
    public static final int itemSellPointTag = 0x7f0d0586;
    public static final int item_s3_sell_points = 0x7f0d058b;
    public static final int lxFiveStartView = 0x7f0d058f;
    public static final int item_lx_s3_character = 0x7f0d0589;
    public static final int goods_tag_item = 0x7f0d057f;
    /**
     * From here on the values come from R.layout rather than literals, so renaming one of these
     * layout files breaks compilation here instead of leaving a stale id.
     */
    public static final int goodsItem3 = R.layout.goods_item3;
    public static final int cwGoodsItem = R.layout.cw_goods_item;
    public static final int bigImage = R.layout.goods_big_image_item;
    public static final int bigImageGrey = R.layout.goods_big_image_item_grey;
    public static final int contentLayout = R.layout.goods_report_detail;

    private GoodsLayouts() {
    }
}
