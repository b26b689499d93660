package com.r2.diablo.arch.component.hradapter;

/**
 * Resource ids (string ids); values fixed in res/values/public.xml.
 */
public final class StringIds {

    public static final int loadingMore = 0x7f120726;
    public static final int loadMoreError = 0x7f120728;
    public static final int noMore = 0x7f120727;

    private StringIds() {
    }
}
