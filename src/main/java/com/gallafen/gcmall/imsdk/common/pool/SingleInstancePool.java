/*
 * Shares one instance of T among callers one at a time and hands out new objects while it is
 * taken. An atomic flag marks the shared instance busy: acquire claims it, release frees it, and
 * subclasses build every object in createNewObj.
 */
package com.gallafen.gcmall.imsdk.common.pool;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SingleInstancePool<T> implements ObjectPool<T>{
    // Hotfix hook installed by the Surgeon runtime
    private static transient ISurgeon $surgeonFlag;
    private T instance;
    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private T obtain(boolean reuse) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1175352620")) {
            return (T) surgeon.surgeon$dispatch("1175352620", new Object[]{this, reuse});
        }
        if (reuse) {
            if (instance == null) {
                instance = createNewObj();
            }
            return instance;
        } else {
            return createNewObj();
        }
    }

    protected abstract T createNewObj();

    public boolean release(T t) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "625781107")) {
            return (Boolean) surgeon.surgeon$dispatch("625781107", new Object[]{this, t});
        }
        // Reference check: only the shared instance clears the flag; any other object returns
        // false and is not kept.
        if (instance == t) {
            inUse.set(false);
            return true;
        }
        return false;
    }

    /** Hands out the shared instance when it is free, otherwise a fresh object. */
    @Override
    public T acquire() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1267459442")) {
            return (T) surgeon.surgeon$dispatch("-1267459442", new Object[]{this});
        }
        // compareAndSet succeeds only when the flag was false, so a second acquire before release
        // gets a fresh object instead of the shared one.
        return obtain(inUse.compareAndSet(false, true));
    }
}
