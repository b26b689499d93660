// Stand-in for the Xiaohongshu share SDK: there is no Xiaohongshu app here, so XhsShareSdk.shareNote
// records the note (see sharedNotes()) and reports the result to the share callback.
package com.xingin.xhssharesdk;

import android.content.Context;
import android.content.pm.PackageManager;

public final class XhsShareSdkTools {
    /** The Xiaohongshu app's package; notes can be shared only when it is installed. */
    public static final String XHS_PACKAGE = "com.xingin.xhs";
    /** checkResultCode when the app is missing. */
    public static final int CODE_NOT_INSTALLED = -1;

    private XhsShareSdkTools() {
    }

    public static SupportCheckResult isSupportShareNote(Context context) {
        try {
            context.getPackageManager().getPackageInfo(XHS_PACKAGE, 0);
            return new SupportCheckResult(true, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new SupportCheckResult(false, CODE_NOT_INSTALLED);
        }
    }

    public static final class SupportCheckResult {
        private final boolean supportShare;
        private final int checkResultCode;

        SupportCheckResult(boolean supportShare, int checkResultCode) {
            this.supportShare = supportShare;
            this.checkResultCode = checkResultCode;
        }

        public boolean isSupportShare() {
            return supportShare;
        }

        public int getCheckResultCode() {
            return checkResultCode;
        }
    }
}
