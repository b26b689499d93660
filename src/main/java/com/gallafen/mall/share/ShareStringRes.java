/*
 * String ids for the share screens. ShareChannelAdapter resolves the channel titles through
 * Context.getString and passes share_new_badge as an id to the badge's setText. They are
 * compile-time constants, so the compiler copies them into callers, and a changed value needs
 * those callers rebuilt.
 */
package com.gallafen.mall.share;

/**
 * Resource ids (string ids of the share screens); values fixed in res/values/public_T2.xml.
 */
public final class ShareStringRes {

    public static final int b = 0x7f120900;
    public static final int d = 0x7f120901;
    public static final int m = 0x7f120902;
    public static final int share_copy_url = 0x7f120903;
    public static final int share_douyin = 0x7f120904;
    public static final int share_failed = 0x7f120905;
    public static final int share_kouling = 0x7f120906;
    public static final int share_new_badge = 0x7f120907;
    public static final int share_qq = 0x7f120908;
    public static final int share_qzone = 0x7f120909;
    public static final int share_success = 0x7f12090a;
    public static final int share_wechat = 0x7f12090b;
    public static final int share_wechat_favorite = 0x7f12090c;
    public static final int share_wechat_moments = 0x7f12090d;
    public static final int share_weibo = 0x7f12090e;

    private ShareStringRes() {
    }
}
