/*
 * Tracks lifecycle observers added to one `LifecycleOwner` so `destroy` can remove them all
 * together. `bind` accepts any object. If it is not a `LifecycleOwner`, `hasOwner` is false and
 * every add, remove and destroy does nothing. Observers are keyed by themselves, so adding the
 * same one twice keeps one entry.
 */
package com.r2.diablo.arch.componnent.gundamx.core;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public class LifecycleHelper {
    private ArrayMap<Object, LifecycleObserver> observers;
    private LifecycleOwner owner;

    private LifecycleHelper(Object owner) {
        observers = new ArrayMap<>();
        // `instanceof` is already false for null, so the null test changes nothing.
        if (owner != null && owner instanceof LifecycleOwner) {
            this.owner = (LifecycleOwner) owner;
        }
    }

    private LifecycleObserver[] getObserverArray() {
        // Copies the values into an array so `destroy` can remove entries from the map while
        // looping over the copy.
        LifecycleObserver[] lifecycleObserverArr = new LifecycleObserver[observers.values().size()];
        observers.values().toArray(lifecycleObserverArr);
        return lifecycleObserverArr;
    }

    public LifecycleHelper addObserver2(LifecycleObserver lifecycleObserver) {
        if (hasOwner() && lifecycleObserver != null) {
            observers.put(lifecycleObserver, lifecycleObserver);
            owner.getLifecycle().addObserver(lifecycleObserver);
        }
        return this;
    }

    /**
     * Only forgets the observers and owner; it does not unregister them from the lifecycle, which
     * `destroy` does first.
     */
    public void clear() {
        observers.clear();
        owner = null;
    }

    public void destroy() {
        if (hasOwner()) {
            for (LifecycleObserver observer : getObserverArray()) {
                removeObserver2(observer);
            }
            // After this `hasOwner` is false, so further calls on this helper do nothing.
            clear();
        }
    }

    public LifecycleHelper removeObserver2(LifecycleObserver lifecycleObserver) {
        if (hasOwner() && lifecycleObserver != null) {
            observers.remove(lifecycleObserver);
            owner.getLifecycle().removeObserver(lifecycleObserver);
        }
        return this;
    }

    public static LifecycleHelper bind(Object owner) {
        return new LifecycleHelper(owner);
    }

    public boolean hasOwner() {
        return owner != null;
    }
}
