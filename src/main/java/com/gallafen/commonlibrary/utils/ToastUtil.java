/*
 * Two static toast helpers: showToast passes the message straight to ToastUtils.showToastText, and
 * showToastInThread runs that same call on an activity's UI thread so it can be called from a
 * background thread.
 */
package com.gallafen.commonlibrary.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.base.common.ToastUtils;

/**
 * Function: toast辅助类
 */
public class ToastUtil {
    private static transient ISurgeon $surgeonFlag;

    /**
     * 显示toast
     */
    public static void showToast(Context context, String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1367891227")) {
            surgeon.surgeon$dispatch("-1367891227", new Object[]{context, message});
            return;
        }
        ToastUtils.showToastText(message);
    }

    /**
     * 在UI线程显示toast
     */
    public static void showToastInThread(final Activity activity, final String message) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1632129254")) {
            surgeon.surgeon$dispatch("-1632129254", new Object[]{activity, message});
            return;
        }
        // runOnUiThread runs the call at once when already on the UI thread, and otherwise posts
        // it.
        activity.runOnUiThread(() -> showToast(activity, message));
    }
}
