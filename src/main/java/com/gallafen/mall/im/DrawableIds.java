package com.gallafen.mall.im;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableIds {

    public static final int goodsPlaceholder = 0x7f07034f;
    public static final int flowNodeLatestBg = 0x7f07034e;
    public static final int flowNodeBg = 0x7f07034d;
    public static final int defaultAvatar = 0x7f070335;
    public static final int ic_question = 0x7f070353;
    public static final int blacklistIcon = 0x7f070348;
    public static final int noDisturbIcon = 0x7f070354;
    public static final int drawableV2Bg = 0x7f07034c;
    public static final int drawableV1Bg = 0x7f07034b;
    public static final int buttonBackground = 0x7f070349;
    public static final int closeIcon = 0x7f07034a;
    public static final int avatarPlaceholder = 0x7f070347;
    public static final int placeholder = 0x7f070355;
    public static final int ic_card_title_group = 0x7f070352;
    public static final int ic_card_title_19004 = 0x7f070350;
    public static final int ic_card_title_19005 = 0x7f070351;

    private DrawableIds() {
    }
}
