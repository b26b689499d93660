package com.gallafen.mall.usercenter;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class UserCenterDrawables {

    public static final int backIcon = 0x7f070331;
    public static final int icBack = 0x7f070301;
    public static final int iconBack = 0x7f07035f;
    public static final int avatarPlaceholder = 0x7f070347;
    public static final int myGoodsBrowse = 0x7f070368;
    public static final int myGoodsFavorite = 0x7f070369;
    public static final int myCoupon = 0x7f070367;
    public static final int levelOne = 0x7f070362;
    public static final int levelTwo = 0x7f070364;
    public static final int levelThree = 0x7f070363;
    public static final int homeIcon = 0x7f07035e;
    public static final int messageIcon = 0x7f070365;
    public static final int sellerIcon = 0x7f07036b;
    public static final int moreIcon = 0x7f070366;
    public static final int o = 0x7f07036a;
    public static final int j = 0x7f070360;
    public static final int k = 0x7f070361;
    public static final int defaultAvatar = 0x7f070335;
    public static final int goodsPlaceholder = 0x7f07034f;

    private UserCenterDrawables() {
    }
}
