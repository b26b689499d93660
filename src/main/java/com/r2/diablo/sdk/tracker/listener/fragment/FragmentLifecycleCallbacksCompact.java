package com.r2.diablo.sdk.tracker.listener.fragment;

/**
 * A fragment that reports its own visibility changes (hidden, user-visible hint) to the listener
 * the tracker binds to it.
 */
public interface FragmentLifecycleCallbacksCompact {
    void onBindFragmentVisibleListener(OnFragmentVisibleListener listener);
}
