package com.gallafen.mall.settings;

/**
 * Drawable ids of the About page's toolbar.
 */
public final class ApiRegistry {
    public static final int backIcon = R.drawable.ic_back;

    private ApiRegistry() {
    }
}
