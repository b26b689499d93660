/*
 * Process-wide lazy singleton that holds the framework config, the Environment and a shared map of
 * observer classes. init runs once, on the main thread: it stores the config (a fresh
 * FrameworkConfig when none is given), then builds an EnvironmentImpl with the context. It wires a
 * FragmentCenter, the config's interceptor and a NotificationCenter into that environment, and
 * finally marks the framework initialized. getConfig and getEnvironment return null before init,
 * so FragmentCenter and GundamxLogger depend on init having run first.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Framework 管理类
 */

public final class GundamxFramework {

    /**
     * volatile makes double-checked locking in getInstance publish a fully constructed object to
     * other threads.
     */
    private static volatile GundamxFramework instance;
    private Environment environment;

    private FrameworkConfig config;
    private boolean initialized;
    private HashMap<String, Class<? extends DiabloGundamxObserver>> observerClasses = new HashMap<String, Class<? extends DiabloGundamxObserver>>();

    private GundamxFramework() {
    }

    private static void checkMainThread() {
        // A thread with no looper gets null here, which also differs from the main looper and
        // throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Framework must be started in UI Thread");
        }
    }

    public static Context getApplicationContext2() {
        // Returns null before init instead of throwing.
        if (getInstance().isInitialized()) {
            return getInstance().getEnvironment().getApplicationContext();
        }
        return null;
    }

    /**
     * Static singleton instance of {@link GundamxFramework} holder object. Lazily
     * initialized singleton instance of Framework.
     */
    public static GundamxFramework getInstance() {
        if (instance == null) {
            synchronized (GundamxFramework.class) {
                if (instance == null) {
                    instance = new GundamxFramework();
                }
            }
        }
        return instance;
    }

    private void setConfig(FrameworkConfig config) {
        if (config == null) {
            this.config = new FrameworkConfig();
        } else {
            this.config = config;
        }
    }

    /**
     * Instantiate shared resource object. Must be called on the UI thread.
     *
     */
    public void init(@NonNull Context context, FrameworkConfig config) {
        // Repeat calls are ignored, even with a different config. The check comes before
        // checkMainThread, so a later call from a background thread does not throw.
        if (initialized) {
            return;
        }

        checkMainThread();

        // The config must be set first because the interceptor is read from this.config below.
        setConfig(config);

        environment = new EnvironmentImpl();
        environment.setApplicationContext(context);

        // FragmentCenter and environment hold references to each other, so both setters are
        // needed.
        FragmentCenter fragmentCenter = new FragmentCenter();
        fragmentCenter.setEnvironment(environment);
        environment.setFragmentCenter(fragmentCenter);

        FragmentInterceptor interceptor = this.config.getInterceptor();
        if (interceptor != null) {
            interceptor.setEnvironment(environment);
        }
        environment.setInterceptor(interceptor);

        NotificationCenter notificationCenter = new NotificationCenter();
        notificationCenter.initHandler();
        environment.setNotificationCenter(notificationCenter);

        // Written last under the same lock as isInitialized, so a caller that reads true also sees
        // the fields assigned above.
        synchronized (this) {
            initialized = true;
        }
    }

    public FrameworkConfig getConfig() {
        return config;
    }

    public Environment getEnvironment() {
        return environment;
    }

    /**
     * Returns the live map itself, so changes by callers are shared framework-wide.
     */
    public HashMap<String, Class<? extends DiabloGundamxObserver>> getObserverClasses() {
        return observerClasses;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

}
