// Stand-in for the QQ Connect SDK (Tencent open SDK, shipped obfuscated): the client for one QQ
// app id. QQ sign-in is a service that is not rebuilt: without a QQ client on the device no
// session is ever held, and an authorisation request fails on the main thread, as the SDK answers.
package yp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class c_2 {
    static final int CODE_NOT_INSTALLED = -6;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;

    private c_2(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    /** The client for this app id. */
    public static c_2 b(String appId, Context context) {
        return new c_2(appId, context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** Whether a QQ session is held: none is without the QQ client. */
    public boolean d() {
        return false;
    }

    /** Starts an authorisation for the scope; the answer goes to the listener on the main thread. */
    public void e(Activity activity, String scope, b_2 listener) {
        if (listener == null) {
            return;
        }
        final String message = installed() ? "QQ authorisation unavailable for app " + appId : "QQ is not installed";
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new d_2(CODE_NOT_INSTALLED, message, scope)));
    }

    private boolean installed() {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
