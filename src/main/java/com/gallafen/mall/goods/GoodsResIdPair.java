/*
 * Holds two int constants with consecutive values and nothing else.
 */
package com.gallafen.mall.goods;

public final class GoodsResIdPair {

    public static final int firstResId = 2131952530;
    public static final int secondResId = 2131952531;

}
