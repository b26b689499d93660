/*
 * Relays success and error signals to a wrapped BooleanCallback by posting each to an Android
 * Handler, so the wrapped callback runs on that Handler's thread. The inherited onData reaches the
 * target through onSuccess, so the Boolean value is not passed on.
 */
package cn.gardero.im.core.callback.proxy;

import android.os.Handler;

import cn.gardero.im.core.callback.BooleanCallback;

public class BooleanCallbackProxy extends BooleanCallback {

    protected Handler handler;
    protected BooleanCallback proxy;

    public BooleanCallbackProxy(Handler handler, BooleanCallback proxy) {
        this.handler = handler;
        this.proxy = proxy;
    }

    @Override
    public void onError(final int code, final String errorMsg, final Object... extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The field is read when the Runnable runs, not when it is posted, so a null or
                // replaced target at that moment decides the outcome.
                if (proxy != null) {
                    proxy.onError(code, errorMsg, extra);
                }
            }
        });
    }

    @Override
    public void onSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (proxy != null) {
                    proxy.onSuccess();
                }
            }
        });
    }
}
