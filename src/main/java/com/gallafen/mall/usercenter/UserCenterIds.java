/*
 * Gathers view ids for the user-center screens as static final int constants in a class that
 * cannot be instantiated. Each value is a compile-time constant, so Java copies it into every
 * class that reads it when that class is compiled. Editing a value here reaches other classes only
 * after they are recompiled. Each constant has to equal the id its view carries in the built
 * resources; otherwise a look-up with it finds nothing or finds another view.
 */
package com.gallafen.mall.usercenter;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class UserCenterIds {

    public static final int evaluate_title = 0x7f0a0cfb;
    public static final int evaluate_desc = 0x7f0a0cfa;
    public static final int btn_comment = 0x7f0a0cf4;
    public static final int iv_close = 0x7f0a0a10;
    public static final int tv_feedback = 0x7f0a0d1a;
    public static final int tabTitle = 0x7f0a0ad4;
    public static final int toolbar = 0x7f0a0a05;
    public static final int avatarList = 0x7f0a0cf2;
    public static final int confirm = 0x7f0a0a38;
    public static final int stateView = 0x7f0a0c01;
    public static final int etNickname = 0x7f0a0cf9;
    public static final int ivClear = 0x7f0a0d06;
    public static final int tvTips = 0x7f0a0aef;
    /**
     * status_container and status_title use snake_case like the evaluate_ ids above. The constant
     * names do not have to match the resource names; look-ups use only the int values.
     */
    public static final int status_container = 0x7f0a0d17;
    public static final int status_title = 0x7f0a0d18;
    public static final int sell_speed = 0x7f0a0d12;
    public static final int on_sale_info = 0x7f0a0d0b;
    public static final int game_server = 0x7f0a0d01;
    public static final int find_similarity = 0x7f0a0d00;
    public static final int price_cut = 0x7f0a0d0c;
    public static final int tag_group = 0x7f0a0c02;
    /**
     * The zhima, realName and cert constants form three indicator and status pairs, and all six
     * values differ.
     */
    public static final int zhimaIndicator = 0x7f0a0d23;
    public static final int zhimaStatus = 0x7f0a0d24;
    public static final int realNameIndicator = 0x7f0a0d0d;
    public static final int realNameStatus = 0x7f0a0d0e;
    public static final int certIndicator = 0x7f0a0cf6;
    public static final int certStatus = 0x7f0a0cf7;
    public static final int avatarImage = 0x7f0a0c2c;
    public static final int hiddenEntryLayout = 0x7f0a0d02;
    public static final int uidText = 0x7f0a0d1b;
    public static final int copyUid = 0x7f0a0cf8;
    public static final int nicknameText = 0x7f0a0d09;
    public static final int iconImage = 0x7f0a0d03;
    public static final int title = 0x7f0a0adb;
    /**
     * redPoint and redDot further down hold different values, so they name two different views.
     */
    public static final int redPoint = 0x7f0a0d0f;
    public static final int ivAvatar = 0x7f0a0c65;
    public static final int ivCheck = 0x7f0a0d05;
    public static final int shopImage = 0x7f0a0d14;
    public static final int shopName = 0x7f0a0d16;
    public static final int shopGoodsCount = 0x7f0a0d13;
    public static final int shopLevelContainer = 0x7f0a0d15;
    public static final int iconText = 0x7f0a0d04;
    public static final int favTabLayout = 0x7f0a0cfc;
    public static final int favViewPager = 0x7f0a0cfd;
    public static final int manageText = 0x7f0a0d08;
    public static final int selectBar = 0x7f0a0d11;
    public static final int selectAllCheck = 0x7f0a0d10;
    public static final int deleteButton = 0x7f0a0c45;
    /**
     * The upper-case TIPS_ names are ordinary int ids like the others. TIPS_ICON has the same
     * value as tipsIcon further down.
     */
    public static final int TIPS_CLOSE = 0x7f0a0ceb;
    public static final int TIPS_LAYOUT = 0x7f0a0ced;
    public static final int TIPS_TITLE = 0x7f0a0cee;
    public static final int TIPS_TEXT = 0x7f0a0c95;
    public static final int TIPS_ICON = 0x7f0a0cec;
    public static final int TIPS_BUTTON = 0x7f0a0cea;
    public static final int c0 = 0x7f0a0cf5;
    public static final int activityList = 0x7f0a0cf0;
    public static final int Q = 0x7f0a0ce8;
    public static final int R = 0x7f0a0ce9;
    public static final int t = 0x7f0a0d19;
    public static final int F = 0x7f0a0ce7;
    public static final int a0 = 0x7f0a0cef;
    public static final int b0 = 0x7f0a0cf3;
    public static final int q = 0x7f0a1f10;
    public static final int w = 0x7f0a0d1d;
    /**
     * Holds the same value as TIPS_ICON, so a look-up by either name returns the same view.
     */
    public static final int tipsIcon = 0x7f0a0cec;
    public static final int tvPrice = 0x7f0a0c16;
    public static final int walletBg = 0x7f0a0d20;
    public static final int walletArrow = 0x7f0a0d1f;
    public static final int walletRedDot = 0x7f0a0d21;
    public static final int walletAmount = 0x7f0a0d1e;
    public static final int walletText = 0x7f0a0d22;
    public static final int assetList = 0x7f0a0cf1;
    public static final int avatar = 0x7f0a0b83;
    public static final int userName = 0x7f0a0cb1;
    public static final int favoriteNotifyLayout = 0x7f0a0cfe;
    public static final int notLoginLayout = 0x7f0a0d0a;
    public static final int loginLayout = 0x7f0a0d07;
    public static final int goodsTitle = 0x7f0a0c59;
    public static final int viewButton = 0x7f0a0d1c;
    public static final int favoriteNotifyView = 0x7f0a0cff;
    public static final int icon = 0x7f0a0c5e;
    public static final int tip = 0x7f0a1e40;
    public static final int redDot = 0x7f0a1e41;
    public static final int loginTipLayout = 0x7f0a1e42;
    public static final int titleBar = 0x7f0a1e43;
    public static final int settingIcon = 0x7f0a1e44;
    public static final int scanIcon = 0x7f0a1e45;
    public static final int refreshLayout = 0x7f0a0a92;
    public static final int recyclerView = 0x7f0a0a8f;

    /**
     * The private constructor leaves the class with no instances, so code reads only its static
     * fields.
     */
    private UserCenterIds() {
    }
}
