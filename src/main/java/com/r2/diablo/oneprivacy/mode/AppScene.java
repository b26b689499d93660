package com.r2.diablo.oneprivacy.mode;

/**
 * Where a mode change or a privacy dialog comes from.
 */
public enum AppScene {
    APP_CREATE,
    PRIVACY_LAUNCHER_FIRST,
    PRIVACY_UPGRADE_FIRST,
    BROWSING_EXIT
}
