package com.r2.diablo.arch.component.imageloader;

import android.graphics.drawable.Drawable;

/**
 * Load options of the picture browser: a placeholder given as a URL or a drawable, and whether the
 * load may read the cache only.
 */
public class DisplayOptions extends ImageOptions {

    public String placeholderUrl;
    public Boolean onlyCache;
    public Drawable placeholderDrawable;
}
