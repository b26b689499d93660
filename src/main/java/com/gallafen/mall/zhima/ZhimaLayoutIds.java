/*
 * Holds one int constant, layoutId, with no other code.
 */
package com.gallafen.mall.zhima;

public final class ZhimaLayoutIds {

    public static final int layoutId = 2131558531;
}
