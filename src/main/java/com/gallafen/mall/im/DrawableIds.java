/*
 * Drawable ids kept as static ints. Each must match its entry in public.xml; a value that no
 * longer matches makes lookups load another drawable or fail.
 */
package com.gallafen.mall.im;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class DrawableIds {

    /**
     * Fields are not in order of value, so checking a new entry means comparing it against
     * public.xml rather than its neighbours here.
     */
    public static final int goodsPlaceholder = 0x7f08064f;
    public static final int flowNodeLatestBg = 0x7f08064e;
    public static final int flowNodeBg = 0x7f08064d;
    public static final int defaultAvatar = 0x7f080635;
    public static final int ic_question = 0x7f080653;
    public static final int blacklistIcon = 0x7f080648;
    public static final int noDisturbIcon = 0x7f080654;
    public static final int drawableV2Bg = 0x7f08064c;
    public static final int drawableV1Bg = 0x7f08064b;
    public static final int buttonBackground = 0x7f080649;
    public static final int closeIcon = 0x7f08064a;
    public static final int avatarPlaceholder = 0x7f080647;
    public static final int placeholder = 0x7f080655;
    public static final int ic_card_title_group = 0x7f080652;
    public static final int ic_card_title_19004 = 0x7f080650;
    public static final int ic_card_title_19005 = 0x7f080651;

    /**
     * Has no instances, only constants.
     */
    private DrawableIds() {
    }
}
