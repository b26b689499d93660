// Stand-in for the Real-identity RPSDK (com.alibaba.security.realidentity): the entry of the
// real-person (face) verification service, which is not rebuilt here. init records the environment;
// start checks its input and reports on the main thread: without init or a token the verification
// fails with the reason, otherwise it ends as AUDIT_NOT, since no face check can run here. It never
// passes by itself.
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class RPVerify {
    private static volatile Context sContext;
    private static volatile RPEnv sEnv;

    private RPVerify() {
    }

    public static void init(Context context, RPEnv env) {
        sContext = context == null ? null : context.getApplicationContext();
        sEnv = env;
    }

    public static void start(Context context, String token, final RPEventListener listener) {
        final RPResult result;
        final RPDetail detail;
        if (sContext == null) {
            result = RPResult.AUDIT_FAIL;
            detail = new RPDetail("-10", "RPVerify.init was not called");
        } else if (TextUtils.isEmpty(token)) {
            result = RPResult.AUDIT_FAIL;
            detail = new RPDetail("-20", "no verify token");
        } else {
            result = RPResult.AUDIT_NOT;
            detail = new RPDetail(String.valueOf(RPResult.AUDIT_NOT.code), "face verification is not available on this device");
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onFinish(result, detail));
    }
}
