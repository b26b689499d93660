/*
 * Gathers drawable ids for the user-center code as static final int constants in a class with no
 * instances. Java copies each constant into every class that reads it at compile time. A changed
 * value therefore reaches other classes only once they are recompiled.
 */
package com.gallafen.mall.usercenter;

/**
 * Resource ids (drawable ids); values fixed in res/values/public.xml.
 */
public final class UserCenterDrawables {

    /**
     * backIcon, icBack and iconBack hold three different values, so each names its own drawable.
     */
    public static final int backIcon = 0x7f080631;
    public static final int icBack = 0x7f080601;
    public static final int iconBack = 0x7f08065f;
    public static final int avatarPlaceholder = 0x7f080647;
    public static final int myGoodsBrowse = 0x7f080668;
    public static final int myGoodsFavorite = 0x7f080669;
    public static final int myCoupon = 0x7f080667;
    public static final int levelOne = 0x7f080662;
    public static final int levelTwo = 0x7f080664;
    public static final int levelThree = 0x7f080663;
    public static final int homeIcon = 0x7f08065e;
    public static final int messageIcon = 0x7f080665;
    public static final int sellerIcon = 0x7f08066b;
    public static final int moreIcon = 0x7f080666;
    public static final int o = 0x7f08066a;
    public static final int j = 0x7f080660;
    public static final int k = 0x7f080661;
    public static final int defaultAvatar = 0x7f080635;
    public static final int goodsPlaceholder = 0x7f08064f;

    private UserCenterDrawables() {
    }
}
