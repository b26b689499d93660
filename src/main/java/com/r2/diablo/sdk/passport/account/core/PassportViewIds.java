/*
 * Holds the view ids of the passport page as Java compile-time constants, which callers copy into
 * their own code, so a changed value only reaches callers once they are recompiled.
 */
package com.r2.diablo.sdk.passport.account.core;

/**
 * Resource ids (view ids); values fixed in res/values/public.xml.
 */
public final class PassportViewIds {

    /**
     * Has the same value as ViewIds.container in the member package, as title does with
     * ViewIds.title.
     */
    public static final int container = 0x7f0a0a3c;
    public static final int bg = 0x7f0a0d42;
    public static final int toolbar = 0x7f0a0a05;
    public static final int headerBg = 0x7f0a0d43;
    public static final int icon = 0x7f0a0c5e;
    public static final int title = 0x7f0a0adb;
    public static final int nav = 0x7f0a0d45;
    public static final int close = 0x7f0a0a35;
    public static final int mask = 0x7f0a0d44;
    public static final int webContainer = 0x7f0a0d46;
    public static final int statusBarView = 0x7f0a0d3d;

    private PassportViewIds() {
    }
}
