package com.gallafen.mall.im;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ImViewIds {

    public static final int userInfoListTitle = 0x7f0a0c27;
    public static final int userInfoListLoading = 0x7f0a0c25;
    public static final int userInfoListRecycler = 0x7f0a0c26;
    public static final int userInfoListClose = 0x7f0a0c24;

    private ImViewIds() {
    }
}
