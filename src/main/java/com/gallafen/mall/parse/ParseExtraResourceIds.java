package com.gallafen.mall.parse;

public final class ParseExtraResourceIds {
    /**
     * A compile-time constant whose edits reach callers only once they recompile.
     */
    public static final int firstResId = 2131887030;

}
