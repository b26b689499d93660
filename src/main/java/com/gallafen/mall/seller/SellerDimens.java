/*
 * Holds dimension resource ids as compile-time constants, which are inlined wherever they are
 * used. Each must match its fixed id.
 */
package com.gallafen.mall.seller;

/**
 * Resource ids (dimension ids); values fixed in res/values/public.xml.
 */
public final class SellerDimens {

    public static final int buttonHeight = 0x7f070631;
    public static final int buttonSpacing = 0x7f070633;
    public static final int buttonPaddingHorizontal = 0x7f070632;
    public static final int footerHeight = 0x7f070635;
    public static final int dialogPadding = 0x7f070634;

    private SellerDimens() {
    }
}
