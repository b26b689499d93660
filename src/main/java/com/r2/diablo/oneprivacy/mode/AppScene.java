package com.r2.diablo.oneprivacy.mode;

/**
 * Where a mode change or a privacy dialog comes from. A prompt that the user refuses may ask again:
 * its scene then moves to the next step of the same prompt (FIRST, SECOND, THIRD).
 */
public enum AppScene {
    APP_CREATE,
    PRIVACY_LAUNCHER_FIRST,
    PRIVACY_LAUNCHER_SECOND,
    PRIVACY_LAUNCHER_THIRD,
    PRIVACY_UPGRADE_FIRST,
    PRIVACY_UPGRADE_SECOND,
    BROWSING_EXIT;

    /** Whether this is a step of the policy-upgrade prompt. */
    public boolean isUpgrade() {
        return this == PRIVACY_UPGRADE_FIRST || this == PRIVACY_UPGRADE_SECOND;
    }

    /** The following step of the same prompt; the last step and other scenes stay as they are. */
    public AppScene next() {
        switch (this) {
            case PRIVACY_LAUNCHER_FIRST:
                return PRIVACY_LAUNCHER_SECOND;
            case PRIVACY_LAUNCHER_SECOND:
                return PRIVACY_LAUNCHER_THIRD;
            case PRIVACY_UPGRADE_FIRST:
                return PRIVACY_UPGRADE_SECOND;
            default:
                return this;
        }
    }

    /** The preceding step of the same prompt; the first step and other scenes stay as they are. */
    public AppScene last() {
        switch (this) {
            case PRIVACY_LAUNCHER_SECOND:
                return PRIVACY_LAUNCHER_FIRST;
            case PRIVACY_LAUNCHER_THIRD:
                return PRIVACY_LAUNCHER_SECOND;
            case PRIVACY_UPGRADE_SECOND:
                return PRIVACY_UPGRADE_FIRST;
            default:
                return this;
        }
    }
}
