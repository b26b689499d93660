/*
 * Holds three integer drawable resource ids as constants.
 */
package com.gallafen.mall.login;

public final class LoginDrawables {

    public static final int logoDrawable = 2131230809;
    public static final int bgDrawable = 2131231594;
    public static final int iconDrawable = 2131231599;

}
