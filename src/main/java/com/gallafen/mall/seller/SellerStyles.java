package com.gallafen.mall.seller;

/**
 * Resource ids (style ids); values fixed in res/values/public.xml.
 */
public final class SellerStyles {

    public static final int resId = 0x7f130502;

    private SellerStyles() {
    }
}
