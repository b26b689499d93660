/*
 * Holds one int constant, titleId, with no other code.
 */
package com.gallafen.mall.zhima;

public final class ZhimaStyleIds {

    public static final int titleId = 2131952531;
}
