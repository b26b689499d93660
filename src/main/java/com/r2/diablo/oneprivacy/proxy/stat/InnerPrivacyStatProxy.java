/*
 * Forwards each statistics callback to an optional delegate, and drops the call when no delegate
 * is set. The reinit, silent-mode and uncaught-exception callbacks are logged through L before
 * they are forwarded; the two direct-invoke callbacks are forwarded silently. setPrivacyStat can
 * swap or clear the delegate at any time. Calls made before a delegate is set are not replayed
 * later.
 */
package com.r2.diablo.oneprivacy.proxy.stat;

import com.r2.diablo.oneprivacy.proxy.ApiCall;
import com.r2.diablo.oneprivacy.util.L;

public class InnerPrivacyStatProxy implements IPrivacyStat {
    /**
     * Stays null until setPrivacyStat is called; every method checks it, so a missing delegate is
     * never an error.
     */
    private IPrivacyStat mPrivacyStat;

    @Override
    public void statDirectlyInvoke(final ApiCall apiCall) {
        if (mPrivacyStat != null) {
            mPrivacyStat.statDirectlyInvoke(apiCall);
        }
    }

    @Override
    public void statDirectlyInvokeCountPerSection(final long section) {
        if (mPrivacyStat != null) {
            mPrivacyStat.statDirectlyInvokeCountPerSection(section);
        }
    }

    @Override
    public void statReInitWSG(boolean success, String message) {
        L.debug("PrivacyStat#statReInitWSG: %s, %s", success, message);
        if (mPrivacyStat != null) {
            mPrivacyStat.statReInitWSG(success, message);
        }
    }

    @Override
    public void statSilentMode(boolean reportBreakPrivacyByDevicePrivacyDb, String message) {
        L.debug("PrivacyStat#statSilentMode: %s, %s", reportBreakPrivacyByDevicePrivacyDb, message);
        if (mPrivacyStat != null) {
            mPrivacyStat.statSilentMode(reportBreakPrivacyByDevicePrivacyDb, message);
        }
    }

    @Override
    public void statUncaughtException(Throwable throwable, String reason) {
        L.error("PrivacyStat#statUncaughtException: %s,", throwable, reason);
        if (mPrivacyStat != null) {
            mPrivacyStat.statUncaughtException(throwable, reason);
        }
    }

    public void setPrivacyStat(final IPrivacyStat privacyStat) {
        mPrivacyStat = privacyStat;
    }
}
