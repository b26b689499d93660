/*
 * Holds one fixed integer resource id, assigned in a static initializer.
 */
package com.gallafen.mall.goods;

/**
 * 资源ID
 */
public final class GoodsResources {
    public static final int resId;

    static {
        resId = 2131821208;
    }
}
