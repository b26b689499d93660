// Stand-in for the Xiaohongshu share SDK: there is no Xiaohongshu app here, so XhsShareSdk.shareNote
// records the note (see sharedNotes()) and reports the result to the share callback.
package com.xingin.xhssharesdk.core;

import android.content.Context;

import com.xingin.xhssharesdk.XhsShareSdkTools;
import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class XhsShareSdk {
    /** Error code when shareNote is called before registerApp or without the app installed. */
    public static final int ERROR_NOT_READY = 10001;

    private static final List<XhsNote> SHARED = new ArrayList<>();
    private static String appKey;
    private static XhsShareGlobalConfig config;
    private static XhsShareCallback shareCallback;

    private XhsShareSdk() {
    }

    public static synchronized void registerApp(Context context, String key, XhsShareGlobalConfig globalConfig,
                                                XhsShareRegisterCallback callback) {
        if (key == null || key.isEmpty()) {
            if (callback != null) {
                callback.onError(ERROR_NOT_READY, "empty app key", null);
            }
            return;
        }
        appKey = key;
        config = globalConfig;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static synchronized void setShareCallback(XhsShareCallback callback) {
        shareCallback = callback;
    }

    /** Records the note and reports the outcome to the share callback; returns the session id. */
    public static String shareNote(Context context, XhsNote note) {
        String sessionId = UUID.randomUUID().toString();
        XhsShareCallback callback;
        boolean ready;
        synchronized (XhsShareSdk.class) {
            callback = shareCallback;
            ready = appKey != null && XhsShareSdkTools.isSupportShareNote(context).isSupportShare();
            if (ready) {
                SHARED.add(note);
            }
        }
        if (callback != null) {
            if (ready) {
                callback.onSuccess(sessionId);
            } else {
                callback.onError(sessionId, ERROR_NOT_READY, "Xiaohongshu is not available", null);
            }
        }
        return sessionId;
    }

    /** The notes shared so far, oldest first. */
    public static synchronized List<XhsNote> sharedNotes() {
        return Collections.unmodifiableList(new ArrayList<>(SHARED));
    }
}
