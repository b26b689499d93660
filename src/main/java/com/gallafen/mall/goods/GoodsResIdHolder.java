package com.gallafen.mall.goods;

public final class GoodsResIdHolder {

    /**
     * Compile-time constant, so its value is copied into callers; callers must be rebuilt after
     * changing it.
     */
    public static final int resId = 2131886801;

    // names that the callers read
    public static final int photoCount = resId;
}
