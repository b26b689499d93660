// Stand-in for the vivo push SDK: push is turned on only after initialize with the privacy
// statement agreed; the reg id is this device's (see VendorTokens).
package com.vivo.push;

import android.content.Context;

import com.gallafen.stub.vendorpush.VendorTokens;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

public class PushClient {
    private static PushClient instance;
    private final Context context;
    private PushConfig config;
    private boolean on;

    private PushClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (config == null) {
            throw new VivoPushException("config is null");
        }
        this.config = config;
    }

    public void turnOnPush(IPushActionListener listener) {
        on = config != null && config.isAgreePrivacyStatement();
        // In this stub the listener is called at once, before turnOnPush returns, and the result
        // depends only on the privacy flag in the config; the vivo SDK reports the state later,
        // once its push service has answered.
        if (listener != null) listener.onStateChanged(on ? 0 : 101);
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (listener == null) return;
        if (on) {
            listener.onSuccess(VendorTokens.token(context, "vivo", context.getPackageName()));
        } else {
            listener.onFail(101);
        }
    }
}
