package com.gallafen.mall.parse;

public final class ParseResourceIds {
    /**
     * A single id that javac inlines into each class reading it.
     */
    public static final int firstResId = 2131558537;

    // names that the callers read
    public static final int dialog_share_pwd = firstResId;
}
