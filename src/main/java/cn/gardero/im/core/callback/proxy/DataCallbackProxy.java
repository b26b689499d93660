/*
 * Forwards data and error reports to a wrapped IDataCallback by posting each to an Android
 * Handler, so delivery happens on the Handler's thread in the order the Handler runs its queue.
 * Each Runnable reads proxy only when it runs and skips delivery if it is null.
 */
package cn.gardero.im.core.callback.proxy;

import android.os.Handler;

import cn.gardero.im.core.callback.IDataCallback;

public class DataCallbackProxy<T> implements IDataCallback<T> {

    protected IDataCallback<T> proxy;
    protected Handler handler;

    public DataCallbackProxy(Handler handler, IDataCallback<T> proxy) {
        this.proxy = proxy;
        this.handler = handler;
    }

    @Override
    public void onData(final T data) {
        // The final parameter lets the Runnable capture the reference, so the same object reaches
        // the target later.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (proxy != null) {
                    proxy.onData(data);
                }
            }
        });
    }

    @Override
    public void onError(final int code, final String errorMsg, final Object... extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (proxy != null) {
                    proxy.onError(code, errorMsg, extra);
                }
            }
        });
    }
}
