/*
 * Drawable ids that ShareChannelAdapter passes to setImageResource for each channel row. They are
 * static final int fields with constant values, so the compiler copies them into the code that
 * reads them. A changed value therefore reaches callers only when those callers are rebuilt.
 */
package com.gallafen.mall.share;

/**
 * Resource ids (drawable ids of the share screens); values fixed in res/values/public_T2.xml.
 */
public final class ShareIconRes {

    public static final int ic_share_copy_url = 0x7f080900;
    public static final int ic_share_douyin = 0x7f080901;
    public static final int ic_share_download = 0x7f080902;
    public static final int ic_share_download_pic = 0x7f080903;
    public static final int ic_share_kouling = 0x7f080904;
    public static final int ic_share_poster = 0x7f080905;
    public static final int ic_share_qq = 0x7f080906;
    public static final int ic_share_qzone = 0x7f080907;
    public static final int ic_share_wechat = 0x7f080908;
    public static final int ic_share_wechat_favorite = 0x7f080909;
    public static final int ic_share_wechat_moments = 0x7f08090a;
    public static final int ic_share_weibo = 0x7f08090b;
    public static final int ic_share_xhs = 0x7f08090c;

    private ShareIconRes() {
    }
}
