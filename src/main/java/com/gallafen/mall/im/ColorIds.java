package com.gallafen.mall.im;

/**
 * Resource ids (colour ids); values fixed in res/values/public.xml.
 */
public final class ColorIds {

    public static final int textNormal = 0x7f060558;
    public static final int textLink = 0x7f060557;
    public static final int allReadStatus = 0x7f060556;
    public static final int unreadStatus = 0x7f060559;

    private ColorIds() {
    }
}
