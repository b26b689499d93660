/*
 * Layout view ids. Each value must equal the id fixed for the same name in public.xml, or lookups
 * by it find another view or none.
 */
package com.r2.diablo.framework.windvane;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class ViewIds {

    public static final int statusBarView = 0x7f0a0d3d;
    public static final int backButton = 0x7f0a0a0a;
    public static final int closeButton = 0x7f0a0cbd;
    public static final int titleText = 0x7f0a0c96;
    public static final int actionBar = 0x7f0a0d39;
    public static final int webView = 0x7f0a0d3e;
    public static final int refreshLayout = 0x7f0a0a92;
    public static final int retryButton = 0x7f0a0d3c;
    public static final int playViewContainer = 0x7f0a0d3a;
    public static final int playViewHolder = 0x7f0a0d3b;

    /**
     * Holds constants only and cannot be instantiated.
     */
    private ViewIds() {
    }
}
