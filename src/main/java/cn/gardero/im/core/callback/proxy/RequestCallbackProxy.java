/*
 * Adds progress reports to the Handler-posting proxy, so data, error and progress for a
 * RequestCallback all arrive on the Handler's thread.
 */
package cn.gardero.im.core.callback.proxy;

import android.os.Handler;

import cn.gardero.im.core.callback.RequestCallback;

public class RequestCallbackProxy<T> extends DataCallbackProxy<T> implements RequestCallback<T> {

    /**
     * Holds the same object as the inherited proxy field, but typed as RequestCallback so
     * onProgress can be called; it hides that field inside this class.
     */
    private final RequestCallback<T> proxy;

    public RequestCallbackProxy(Handler handler, RequestCallback<T> proxy) {
        super(handler, proxy);
        this.proxy = proxy;
    }

    @Override
    public void onProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (proxy != null) {
                    proxy.onProgress(progress);
                }
            }
        });
    }
}
