package com.r2.diablo.arch.component.maso.core.base.service;

import android.os.Handler;
import android.os.Looper;

import com.r2.diablo.arch.component.maso.core.adapter.NGRetrofit;
import com.r2.diablo.arch.component.maso.core.interceptor.Interceptor;

/**
 * The registered MASO service as the app reaches it: its Retrofit (set when MagaManager gets its
 * service), the main-thread handler for UI callbacks, and the result interceptors, which are kept
 * until a Retrofit is there and then handed to it.
 */
public enum MasoXNGService {
    INSTANCE;

    public final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    public volatile NGRetrofit retrofit;
    private final java.util.List<Interceptor> pending = new java.util.concurrent.CopyOnWriteArrayList<>();

    public synchronized void attach(IMagaService service) {
        retrofit = service == null ? null : service.getServiceRetrofit();
        if (retrofit != null) {
            for (Interceptor interceptor : pending) {
                retrofit.interceptors.add(interceptor);
            }
        }
    }

    public synchronized void addInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        pending.add(interceptor);
        if (retrofit != null) {
            retrofit.interceptors.add(interceptor);
        }
    }
}
