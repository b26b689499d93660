package com.gallafen.mall.onboard;

/**
 * Holds fixed int constants; callers read dialogTheme and dialogAnimation by name, written in hex.
 */
public final class OnboardResourceIds {
    public static final int firstResId = 2131952516;

    public static final int secondResId = 2131952517;

    // names that the callers read
    public static final int dialogTheme = 0x7f130501;
    public static final int dialogAnimation = 0x7f130500;
}
