package com.gallafen.mall.parse;

public final class ParseExtraResourceIds {
    /**
     * A compile-time constant whose edits reach callers only once they recompile.
     */
    public static final int firstResId = 2131887030;

    // names that the callers read
    public static final int parse_token_dialog_btn_txt = firstResId;
}
