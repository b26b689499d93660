package com.r2.diablo.arch.componnent.gundamx.core;

/** A page observer registered with GundamxFramework; BasePresenter hands it the page's events. */
public interface IDiabloGundamxObserver extends LifecycleObserverIml {
    int getTagId();

    void onForeground();

    void onBackground();

    void notifyPageLoadComplete();

    void notifyPageLoadFailed(String errorCode, String errorMsg);

    void release();
}
