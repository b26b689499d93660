/*
 * Exposes two string resource IDs as compile-time constants.
 */
package com.gallafen.mall.settings;

public final class StringIds {
    public static final int firstStringId = R.string.black_list;
    public static final int secondStringId = R.string.cache_size;
}
