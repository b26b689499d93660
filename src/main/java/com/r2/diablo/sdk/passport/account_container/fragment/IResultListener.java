package com.r2.diablo.sdk.passport.account_container.fragment;

import android.os.Bundle;

/**
 * A passport page that hands a result back to the one who opened it. The page stores its result
 * with setResult while it is open; the opener's callback gets it once the page is destroyed, or
 * null when the page closed without a result.
 */
public interface IResultListener {

    void setResult(Bundle bundle);

    abstract class ResultCallback {
        private Bundle resultBundle;

        public void setResultBundle(Bundle bundle) {
            resultBundle = bundle;
        }

        /** Delivers the stored result (null when none was set) and forgets it. */
        public void performOnResult() {
            Bundle bundle = resultBundle;
            resultBundle = null;
            onResultCallback(bundle);
        }

        public abstract void onResultCallback(Bundle bundle);
    }
}
