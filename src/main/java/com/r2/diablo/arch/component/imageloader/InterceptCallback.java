package com.r2.diablo.arch.component.imageloader;

/** Lets the app decide which image URLs are animated. */
public interface InterceptCallback {
    boolean isAnimated(String url);
}
