/*
 * Shows short toasts from a string resource id or from text, callable from any thread. The four
 * public overloads all reach showToast with isLong false, and the context-free ones supply the
 * application from GlobalContext. When called off the main looper, showToast re-posts itself
 * through ThreadUtils.runOnUiThread. Otherwise it builds and shows the Toast directly.
 */
package com.r2.diablo.arch.library.base.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import app.GlobalContext;
import executor.ThreadUtils;

public class ToastUtils {
    private static transient ISurgeon $surgeonFlag;

    public static void showToastRes(int res) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "717971508")) {
            surgeon.surgeon$dispatch("717971508", new Object[]{res});
            return;
        }
        showToastRes(GlobalContext.getInstance().getApplication(),res);
    }

    public static void showToastText(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1283578695")) {
            surgeon.surgeon$dispatch("-1283578695", new Object[]{text});
            return;
        }
        showToastText(GlobalContext.getInstance().getApplication(),text);
    }

    public static void showToastRes(Context ctx ,int res){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1889257498")) {
            surgeon.surgeon$dispatch("1889257498", new Object[]{ctx, res});
            return;
        }
        showToast(ctx, res, false);
    }

    public static void showToastText(Context ctx ,String text){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "347719059")) {
            surgeon.surgeon$dispatch("347719059", new Object[]{ctx, text});
            return;
        }
        showToast(ctx, text, false);
    }

    /**
     * info is either an Integer, taken as a string resource id, or any other object, shown through
     * toString; a null info passes null text.
     */
    private static void showToast(final Context context, final Object info, final boolean isLong) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1072895024")) {
            surgeon.surgeon$dispatch("-1072895024", new Object[]{context, info, isLong});
            return;
        }
        // The toast is built only when the current looper is the main one; any other thread wraps
        // the same arguments in a runnable that calls showToast again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final Context ctx = context;
            ThreadUtils.runOnUiThread(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon runSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(runSurgeon, "865573243")) {
                        runSurgeon.surgeon$dispatch("865573243", new Object[]{this});
                        return;
                    }
                    showToast(ctx, info, isLong);
                }
            });
        } else {
            // Any exception from building or showing the toast is caught and dropped, so callers
            // never see a failure.
            try {
                // A null context falls back to the application so the toast can still appear.
                Context toastContext = context == null?GlobalContext.getInstance().getApplication():context;
                if(info instanceof Integer){
                    // The int cast selects the makeText overload that takes a resource id instead
                    // of text.
                    Toast.makeText(toastContext, (int)info, isLong? Toast.LENGTH_LONG: Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(toastContext, info == null? null: info.toString(), isLong? Toast.LENGTH_LONG: Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
            }
        }

    }
}
