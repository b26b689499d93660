/*
 * Adapts androidx DefaultLifecycleObserver callbacks into argument-free LifecycleObserverIml
 * calls. The owner is fixed at creation and at most one observer is bound at a time. Build it with
 * with(owner), then bind; the owner's destroy forwards onDestroy and then unbinds on its own.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/** Forwards the lifecycle of one LifecycleOwner to a LifecycleObserverIml until unbound. */
public class LifecycleBindHelper implements DefaultLifecycleObserver {
    private final LifecycleOwner owner;
    private LifecycleObserverIml observer;

    private LifecycleBindHelper(LifecycleOwner owner) {
        this.owner = owner;
    }

    public static LifecycleBindHelper with(LifecycleOwner owner) {
        return new LifecycleBindHelper(owner);
    }

    public LifecycleBindHelper bind(LifecycleObserverIml observer) {
        // Unbinding first means an earlier observer stops getting calls before the new one is set.
        unbind();
        this.observer = observer;
        // A lifecycle that is already past CREATED replays the missed events to a newly added
        // observer, so a late bind still gets onCreate and onStart.
        owner.getLifecycle().addObserver(this);
        return this;
    }

    public boolean isBound() {
        return observer != null;
    }

    public void unbind() {
        if (observer != null) {
            owner.getLifecycle().removeObserver(this);
            observer = null;
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        if (observer != null) observer.onCreate();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (observer != null) observer.onStart();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        if (observer != null) observer.onResume();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        if (observer != null) observer.onPause();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // The stop event reaches the observer under the interface's name onStopped.
        if (observer != null) observer.onStopped();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        if (observer != null) observer.onDestroy();
        // Unbinding after forwarding removes the registration and drops the observer, so the
        // destroyed owner keeps no link to it.
        unbind();
    }
}
