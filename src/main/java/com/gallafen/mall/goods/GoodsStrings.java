package com.gallafen.mall.goods;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class GoodsStrings {

    public static final int goods_num_photo = 0x7f12071e;

    private GoodsStrings() {
    }
}
