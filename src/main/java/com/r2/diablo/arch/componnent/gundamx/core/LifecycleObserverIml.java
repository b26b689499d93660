package com.r2.diablo.arch.componnent.gundamx.core;

/** Lifecycle callbacks that LifecycleBindHelper forwards from a LifecycleOwner. */
public interface LifecycleObserverIml {
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStopped();

    void onDestroy();
}
