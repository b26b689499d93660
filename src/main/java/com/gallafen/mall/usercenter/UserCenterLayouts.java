/*
 * Gathers layout ids for the user-center code as static final int constants in a class with no
 * instances. Java copies each constant into every class that reads it at compile time. A changed
 * value therefore reaches other classes only once they are recompiled.
 */
package com.gallafen.mall.usercenter;

/**
 * Resource ids (layout ids); values fixed in res/values/public.xml.
 */
public final class UserCenterLayouts {

    public static final int n = 0x7f0d05f0;
    public static final int s = 0x7f0d05f2;
    public static final int fragmentSelectAvatar = 0x7f0d05e9;
    public static final int fragmentChangeNickname = 0x7f0d05e7;
    public static final int fragmentUserDetail = 0x7f0d05ea;
    public static final int assetBlockHorizontalItem = 0x7f0d05e3;
    public static final int avatarItem = 0x7f0d05e4;
    public static final int iconText = 0x7f0d05eb;
    public static final int itemFavTab = 0x7f0d05ed;
    public static final int fragmentMyFavorite = 0x7f0d05e8;
    /**
     * The upper-case CONTENT and GOODS_ITEM are ordinary layout ids like the camelCase ones.
     */
    public static final int CONTENT = 0x7f0d05e1;
    public static final int GOODS_ITEM = 0x7f0d05e2;
    public static final int o = 0x7f0d05f1;
    public static final int childBlockItem = 0x7f0d05e5;
    public static final int mineActivityBlock = 0x7f0d05ef;
    public static final int favoriteShopType = 0x7f0d05e6;
    public static final int itemAssetBlock = 0x7f0d05ec;
    public static final int itemMineHeader = 0x7f0d05ee;

    private UserCenterLayouts() {
    }
}
