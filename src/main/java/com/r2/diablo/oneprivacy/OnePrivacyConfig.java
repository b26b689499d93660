package com.r2.diablo.oneprivacy;

import com.r2.diablo.oneprivacy.mode.AppScene;

/**
 * The privacy decisions the protocol dialogs record, as app modes: agreeing enters the privacy
 * mode, refusing where browsing is offered enters the browsing mode, refusing otherwise leaves
 * the app in its unrestricted start mode.
 */
public final class OnePrivacyConfig {
    private OnePrivacyConfig() {
    }

    /**
     * In the browsing mode every rule that is not "always" blocks its API.
     */
    public static boolean isRestrictMode() {
        return PrivacyAppState.isBrowsing2();
    }

    public static boolean isPrivacy() {
        return PrivacyAppState.isPrivacy2();
    }

    public static boolean isBrowsing() {
        return PrivacyAppState.isBrowsing2();
    }

    public static void savePrivacyAgreed(AppScene scene) {
        PrivacyAppState.agreePrivacy(scene);
    }

    public static void onProtocolAgreed(AppScene scene) {
        PrivacyAppState.agreePrivacy(scene);
    }

    public static void saveBrowsingRefused(AppScene scene) {
        PrivacyAppState.browse(scene);
    }

    public static void savePrivacyRefused(AppScene scene) {
        PrivacyAppState.activate(scene);
    }
}
