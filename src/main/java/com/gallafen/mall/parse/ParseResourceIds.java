package com.gallafen.mall.parse;

public final class ParseResourceIds {
    /**
     * A single id that javac inlines into each class reading it.
     */
    public static final int firstResId = 2131558537;

}
