/*
 * Reports the start, failure, completion or cancellation of loading one image, each keyed by its
 * URI; completion also passes the loaded Bitmap.
 */
package com.r2.diablo.arch.component.imageloader;

import android.graphics.Bitmap;

public interface LoadImageCallback {
    void onLoadingStarted(String imageUri);
    void onLoadingFailed(String imageUri, Throwable t);
    void onLoadingComplete(String imageUri, Bitmap bitmap);
    void onLoadingCancelled(String imageUri);
    /**
     * No-op adapter: subclass it and override only the events you need.
     */
    public static class SimpleLoadImageCallback implements LoadImageCallback{

        @Override
        public void onLoadingStarted(String imageUri) {

        }

        @Override
        public void onLoadingFailed(String imageUri, Throwable t) {

        }

        @Override
        public void onLoadingComplete(String imageUri, Bitmap bitmap) {

        }

        @Override
        public void onLoadingCancelled(String imageUri) {

        }
    }
}
