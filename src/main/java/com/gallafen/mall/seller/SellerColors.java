package com.gallafen.mall.seller;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class SellerColors {

    public static final int buttonText = 0x7f06055b;

    private SellerColors() {
    }
}
