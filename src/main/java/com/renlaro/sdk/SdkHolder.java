package com.renlaro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide holder of the cloud-game runtime in use: the runtime facade that registered itself,
 * the manager whose events the timers report through, the app context and the main-thread handler.
 */
final class SdkHolder {
    private static volatile CloudGameRuntimeApi instance;
    private static volatile CloudGameRuntimeApi manager;
    private static volatile Context context;
    private static Handler mainHandler;

    private SdkHolder() {
    }

    static void register(CloudGameRuntimeApi api) {
        instance = api;
    }

    static CloudGameRuntimeApi getInstance() {
        return instance;
    }

    static void setManager(CloudGameRuntimeApi runtimeManager) {
        manager = runtimeManager;
    }

    static CloudGameRuntimeApi getManager() {
        return manager;
    }

    static void init(Context appContext) {
        setContext(appContext);
    }

    static void setContext(Context appContext) {
        context = appContext;
    }

    static Context getContext() {
        return context;
    }

    static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
