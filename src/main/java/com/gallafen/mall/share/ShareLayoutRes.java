package com.gallafen.mall.share;

/**
 * Resource ids (layout ids of the share screens); values fixed in res/values/public_T2.xml.
 */
public final class ShareLayoutRes {

    public static final int activity_screenshot_share = 0x7f0d0902;
    public static final int b = 0x7f0d0903;
    public static final int c = 0x7f0d0904;
    public static final int d = 0x7f0d0905;
    public static final int item_screenshot_share = 0x7f0d0906;
    public static final int share_item = 0x7f0d0907;

    private ShareLayoutRes() {
    }
}
