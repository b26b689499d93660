/*
 * View ids that findViewById looks up in the share screens' layouts. ShareChannelAdapter's
 * ViewHolder finds each row's icon, title and badge through iv_icon, tv_title and btn_tag. An id
 * missing from the inflated layout yields null. These are compile-time constants, so the compiler
 * copies them into callers, and a changed value needs those callers rebuilt.
 */
package com.gallafen.mall.share;

/**
 * Resource ids (view ids of the share screens); values fixed in res/values/public_T2.xml.
 */
public final class ShareViewRes {

    public static final int btn_tag = 0x7f0a0911;
    public static final int e = 0x7f0a0912;
    public static final int icon_new = 0x7f0a0913;
    public static final int iv_close = 0x7f0a0914;
    public static final int iv_icon = 0x7f0a0915;
    public static final int iv_logo = 0x7f0a0916;
    public static final int iv_more = 0x7f0a0917;
    public static final int iv_screenshot_preview = 0x7f0a0918;
    public static final int j = 0x7f0a0919;
    public static final int l = 0x7f0a091a;
    public static final int layout_bottom = 0x7f0a091b;
    public static final int layout_platform_panel = 0x7f0a091c;
    public static final int o = 0x7f0a091d;
    public static final int rv_platforms = 0x7f0a091e;
    public static final int sv_preview = 0x7f0a091f;
    public static final int tv_more = 0x7f0a0920;
    public static final int tv_name = 0x7f0a0921;
    public static final int tv_title = 0x7f0a0922;
    public static final int x = 0x7f0a0923;

    private ShareViewRes() {
    }
}
