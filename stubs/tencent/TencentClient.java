// Stand-in for the QQ open SDK (Tencent): there is no QQ client here, so share records the share
// (see TencentClient.shared()) and answers the listener; results handed back through
// onActivityResult go to handleResultData.
package tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TencentClient {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** The request code of a share's result. */
    public static final int REQUEST_SHARE = 10103;
    public static final int ERROR_NOT_INSTALLED = -6;
    public static final String EXTRA_RESPONSE = "key_response";

    private static final List<Bundle> SHARED = new ArrayList<>();

    private final String appId;
    private final Context context;

    private TencentClient(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static TencentClient createInstance(String appId, Context context) {
        if (appId == null || appId.isEmpty() || context == null) {
            return null;
        }
        return new TencentClient(appId, context.getApplicationContext());
    }

    public String getAppId() {
        return appId;
    }

    /** Records the share when QQ is installed and tells the listener how it went. */
    public void share(Activity activity, Bundle params, TencentListener listener) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (!installed) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_NOT_INSTALLED, "QQ is not installed", null));
            }
            return;
        }
        synchronized (SHARED) {
            SHARED.add(params == null ? new Bundle() : new Bundle(params));
        }
        if (listener != null) {
            listener.onComplete("{\"ret\":0}");
        }
    }

    /** A share result: RESULT_OK completes with the response extra, anything else cancels. */
    public static boolean handleResultData(int requestCode, int resultCode, Intent data, TencentListener listener) {
        if (requestCode != REQUEST_SHARE || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getStringExtra(EXTRA_RESPONSE));
        } else {
            listener.onCancel();
        }
        return true;
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data, TencentListener listener) {
        return handleResultData(requestCode, resultCode, data, listener);
    }

    /** The shares recorded so far, oldest first. */
    public static List<Bundle> shared() {
        synchronized (SHARED) {
            return Collections.unmodifiableList(new ArrayList<>(SHARED));
        }
    }
}
