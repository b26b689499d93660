/*
 * Holds layout resource ids as compile-time int constants. Java inlines these into the code that
 * uses them, so changing a value needs those users recompiled. Each value has to stay equal to the
 * id fixed for its layout.
 */
package com.gallafen.mall.seller;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class LayoutIds {

    public static final int seller_account_item = 0x7f0d05e0;
    public static final int recycleExpiredItem = 0x7f0d05dd;
    public static final int recycleExpiredFooter = 0x7f0d05dc;
    public static final int recycleExpiredDialog = 0x7f0d05db;
    public static final int seller_account_header_item = 0x7f0d05df;
    public static final int itemSellerBanner = 0x7f0d05d8;
    public static final int itemSellerTopTips = 0x7f0d05d9;
    public static final int fragmentSeller = 0x7f0d05d7;
    public static final int sellerLoading = 0x7f0d05de;
    public static final int recGameItem = 0x7f0d05da;

    /**
     * The private constructor keeps this a holder of constants that cannot be instantiated.
     */
    private LayoutIds() {
    }
}
