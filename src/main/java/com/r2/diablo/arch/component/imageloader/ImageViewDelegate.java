/*
 * Declares hooks an ImageView can call around setting an image URL or drawable, with a before and
 * after pair for each, and during measure and layout. EMPTY implements every hook as a no-op, so
 * it can stand in where no delegate is wanted and the hooks can be called without null checks.
 */
package com.r2.diablo.arch.component.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageViewDelegate {
    void beforeSetImageUrl(ImageView imageView, String url);

    void onMeasure(ImageView imageView, int widthMeasureSpec, int heightMeasureSpec);

    void onLayout(ImageView imageView, boolean changed, int left, int top, int right, int bottom);

    void afterSetImageDrawable(ImageView imageView, Drawable drawable);

    void afterSetImageUrl(ImageView imageView, String url);

    void beforeSetImageDrawable(ImageView imageView, Drawable drawable);

    /**
     * One stateless instance that can serve all views.
     */
    ImageViewDelegate EMPTY = new ImageViewDelegate() {
        @Override
        public void beforeSetImageUrl(ImageView imageView, String url) {

        }

        @Override
        public void onMeasure(ImageView imageView, int widthMeasureSpec, int heightMeasureSpec) {

        }

        @Override
        public void onLayout(ImageView imageView, boolean changed, int left, int top, int right, int bottom) {

        }

        @Override
        public void afterSetImageDrawable(ImageView imageView, Drawable drawable) {

        }

        @Override
        public void afterSetImageUrl(ImageView imageView, String url) {

        }

        @Override
        public void beforeSetImageDrawable(ImageView imageView, Drawable drawable) {

        }
    };
}
