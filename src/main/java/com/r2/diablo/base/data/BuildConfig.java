package com.r2.diablo.base.data;

/**
 * Build switches of the data component (the build generates this class for the library).
 * MTOP_OPENED lets DiablobaseData.initialize set up MTOP.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.r2.diablo.base.data";
    public static final boolean MTOP_OPENED = true;

    private BuildConfig() {
    }
}
