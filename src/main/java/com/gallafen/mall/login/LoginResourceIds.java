/*
 * Exposes three drawable resource ids, for the icon, background and divider, as static constants.
 */
package com.gallafen.mall.login;

public final class LoginResourceIds {

    public static final int ICON_RES_ID;
    public static final int BACKGROUND_RES_ID;
    public static final int DIVIDER_RES_ID;

    static {
        ICON_RES_ID = R.drawable.jym_btn_login_back;
        BACKGROUND_RES_ID = R.drawable.jym_uik_bg_gray;
        DIVIDER_RES_ID = R.drawable.divider_horizontal;
    }
}
