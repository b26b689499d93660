package com.gallafen.mall.im;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class ImLayouts {

    public static final int userInfoListDialog = 0x7f0d0592;
    public static final int userInfoItem = 0x7f0d0591;

    private ImLayouts() {
    }
}
