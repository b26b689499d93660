package com.gallafen.mall.settings;

/**
 * Layout ids of the About page.
 */
public final class SharePlatform {
    public static final int aboutLayout = R.layout.fragment_about;

    private SharePlatform() {
    }
}
