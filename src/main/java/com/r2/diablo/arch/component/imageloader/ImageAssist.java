package com.r2.diablo.arch.component.imageloader;

import android.graphics.drawable.Drawable;

/** Helpers of the image loader: animated drawables and URLs for assets, files and resources. */
public interface ImageAssist {
    boolean animatable(Drawable drawable);

    String wrapAsset(String assetName);

    String wrapFile(String filePath);

    String wrapRes(int resId);
}
