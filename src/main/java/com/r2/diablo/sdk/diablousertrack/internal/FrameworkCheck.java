package com.r2.diablo.sdk.diablousertrack.internal;

/** Run-time check that the UT collector classes can be loaded. */
final class FrameworkCheck {
    private FrameworkCheck() {}

    static boolean isReady() {
        try {
            Class.forName("com.ut.mini.UTAnalytics", false, FrameworkCheck.class.getClassLoader());
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
