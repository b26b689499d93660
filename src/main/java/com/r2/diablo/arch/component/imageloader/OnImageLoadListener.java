package com.r2.diablo.arch.component.imageloader;

import android.graphics.drawable.Drawable;

/** Gets the drawable of a loaded image, or the error. */
public interface OnImageLoadListener {
    void onImageLoadFinish(String url, Drawable drawable);

    void onImageLoadError(String url, Throwable error);
}
