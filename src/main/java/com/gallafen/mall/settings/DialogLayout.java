package com.gallafen.mall.settings;

/**
 * Background of the About page's toolbar.
 */
public final class DialogLayout {
    public static final int pageBackground = R.color.toolbar_bg;

    private DialogLayout() {
    }
}
