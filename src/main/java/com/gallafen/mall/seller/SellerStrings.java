/*
 * Holds string resource ids as compile-time constants, which are inlined into their users. Each
 * value must match the fixed id of its string.
 */
package com.gallafen.mall.seller;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class SellerStrings {

    public static final int imageCountFormat = 0x7f120724;
    public static final int defaultButtonText = 0x7f120722;
    public static final int loadingMore = 0x7f120726;
    public static final int noMore = 0x7f120727;
    public static final int loadMoreFailed = 0x7f120725;
    public static final int emptyTitle = 0x7f120723;

    private SellerStrings() {
    }
}
