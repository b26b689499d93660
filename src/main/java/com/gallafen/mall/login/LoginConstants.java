/*
 * Holds login constants: a Long application id and an array of signature key strings.
 */
package com.gallafen.mall.login;

/**
 * 登录相关常数
 *
 */
public final class LoginConstants {


    public static final Long APP_ID = 0L;
    /**
     * Only the reference is final; the array's elements can still be replaced at run time.
     */
    public static final String[] SIGNATURE_KEYS = new String[]{
            "YOUR_SIGNATURE_KEY",
    };

}
