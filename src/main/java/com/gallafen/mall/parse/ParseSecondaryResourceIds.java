package com.gallafen.mall.parse;

public final class ParseSecondaryResourceIds {
    /**
     * A fixed id constant, copied into callers at compile time.
     */
    public static final int firstResId = 2131952531;

    // names that the callers read
    public static final int parse_token_dialog_fragment_style = firstResId;
}
