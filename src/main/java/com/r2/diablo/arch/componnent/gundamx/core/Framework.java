/*
 * A process-wide singleton that sets up the shared framework state once. `init` checks it is on
 * the main thread and stores the given config, or a default one when null. It then builds an
 * `Environment` holding the app context, a `FragmentCenter`, the optional fragment interceptor and
 * a `NotificationCenter`. Separately, `registerObserver` keeps a key-to-class table of observer
 * types, and the first class registered for a key wins.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.HashMap;

public final class Framework {
    /**
     * `volatile` lets the double-checked locking in `getInstance` publish a fully built instance
     * to other threads.
     */
    private volatile static Framework instance;
    private FrameworkConfig config;
    private Environment environment;
    private HashMap<String, Class<? extends DiabloGundamxObserver>> observers;

    /**
     * Set by the first `init` call and never reset, so every later `init` returns at once.
     */
    private boolean checkMainThread;

    private Framework() {
        observers = new HashMap<String, Class<? extends DiabloGundamxObserver>>();
    }

    private static void ensureMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Framework must be started in UI Thread");
        }
    }

    public static Framework getInstance() {
        if (instance == null) {
            synchronized (Framework.class) {
                if (instance == null) {
                    instance = new Framework();
                }
            }
        }
        return instance;
    }

    private void applyConfig(FrameworkConfig frameworkConfig) {
        if (frameworkConfig == null) {
            config = new FrameworkConfig();
        } else {
            this.config = frameworkConfig;
        }
    }

    public void registerObserver(String key, Class<? extends DiabloGundamxObserver> cls) {
        // A second registration under the same key is ignored rather than replacing the first.
        if (!this.observers.containsKey(key)) {
            this.observers.put(key, cls);
        }
    }

    // 初始化Framework
    public void init(@NonNull Context context, FrameworkConfig frameworkConfig) {
        if (checkMainThread) {
            return;
        }

        // The flag is set before the thread check, so an `init` that throws off the main thread
        // still makes later calls return early.
        checkMainThread = true;
        ensureMainThread();

        // Must run before the interceptor is read, because `config` is null until here.
        this.applyConfig(frameworkConfig);

        this.environment = new EnvironmentImpl();
        this.environment.setApplicationContext(context);
        FragmentCenter fragmentCenter = new FragmentCenter(); // fragmentCenter
        fragmentCenter.setEnvironment(this.environment);
        this.environment.setFragmentCenter(fragmentCenter);
        FragmentInterceptor fragmentInterceptor = this.config.getInterceptor(); // interceptor
        if (fragmentInterceptor != null) { // interceptor is optional
            fragmentInterceptor.setEnvironment(this.environment);
        }
        this.environment.setInterceptor(fragmentInterceptor);
        NotificationCenter notificationCenter = new NotificationCenter(); // notificationCenter
        // `initHandler` binds the handler to the current looper, which `ensureMainThread` has just
        // shown is the main one.
        notificationCenter.initHandler();
        this.environment.setNotificationCenter(notificationCenter);
    }

    // 获取配置
    public FrameworkConfig getConfig() {
        return config;
    }

    public Environment getEnvironment() {
        return environment;
    }

    // 获取观察者列表
    public HashMap<String, Class<? extends DiabloGundamxObserver>> getObservers() {
        // Returns the live map, so callers' changes affect later registrations.
        return observers;
    }
}
