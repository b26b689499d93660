/*
 * Uninstantiable holder of view ids for the refresh and load-more views; each must equal the id
 * the resource file fixes for that name.
 */
package com.gallafen.pelrito;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class LoadMoreIds {

    public static final int refreshTips = 0x7f0a0d2d;
    public static final int firstFloorContainer = 0x7f0a0d2b;
    public static final int lottieView = 0x7f0a0d2c;
    public static final int loadingView = 0x7f0a0a77;
    public static final int tipView = 0x7f0a0d2e;

    private LoadMoreIds() {
    }
}
