// Stand-in for the Weibo SDK (old 4.x API): there is no Weibo client, so shareMessage records the
// message (see sent()) and the result comes back as an Intent handed to doResultIntent, whose
// EXTRA_ERR_CODE is ERR_OK, ERR_CANCEL or anything else for a failure.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WbShareHandler {
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final int ERR_OK = 0;
    public static final int ERR_CANCEL = 1;

    private static final List<WeiboMultiMessage> SENT = new ArrayList<>();

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Registering needs an installed SDK (WbSdk.install). */
    public boolean registerApp() {
        registered = WbSdk.getAuthInfo() != null;
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered) {
            throw new IllegalStateException("registerApp() first");
        }
        synchronized (SENT) {
            SENT.add(message);
        }
    }

    /** A null intent counts as cancelled. */
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (callback == null) {
            return;
        }
        int code = data == null ? ERR_CANCEL : data.getIntExtra(EXTRA_ERR_CODE, -1);
        if (code == ERR_OK) {
            callback.onWbShareSuccess();
        } else if (code == ERR_CANCEL) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }

    /** The messages shared so far in this process, oldest first. */
    public static List<WeiboMultiMessage> sent() {
        synchronized (SENT) {
            return Collections.unmodifiableList(new ArrayList<>(SENT));
        }
    }
}
