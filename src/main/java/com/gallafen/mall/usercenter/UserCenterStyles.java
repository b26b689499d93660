package com.gallafen.mall.usercenter;

/**
 * Resource ids (style ids); values fixed in res/values/public.xml.
 */
public final class UserCenterStyles {

    public static final int evaluate_dialog_theme = 0x7f130503;

    private UserCenterStyles() {
    }
}
