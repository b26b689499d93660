package com.r2.diablo.oneprivacy.ipc;

/**
 * Consent state: whether and since when the user agreed to the privacy policy.
 */
public interface IPrivacyManager {
    long getAgreeTime();

    void cancelAgreePrivacy();

    void setUserAgreePrivacy();

    boolean isUserAgreePrivacy();
}
