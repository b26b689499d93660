package com.gallafen.mall.seller;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class SellerDrawables {

    public static final int buttonBackground = 0x7f080649;

    private SellerDrawables() {
    }
}
