package com.r2.diablo.oneprivacy.mode;

/**
 * App mode: ACTIVATE before any privacy decision, PRIVACY once the policy is agreed, BROWSING
 * when the user only browses without agreeing.
 */
public enum AppMode {
    ACTIVATE,
    PRIVACY,
    BROWSING;

    /**
     * Reads a stored mode name; an unknown name gives ACTIVATE.
     */
    public static AppMode of(String name) {
        for (AppMode mode : values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return ACTIVATE;
    }

    public boolean isBrowsing() {
        return this == BROWSING;
    }

    public boolean isPrivacy() {
        return this == PRIVACY;
    }
}
