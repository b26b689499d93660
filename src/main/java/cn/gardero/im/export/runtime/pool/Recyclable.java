/*
 * Keeps one lazily created object that one holder can borrow at a time, guarded by an atomic flag.
 * A caller that finds it borrowed gets a new object that is not cached.
 */
package cn.gardero.im.export.runtime.pool;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Recyclable<T> implements Pool<T> {

    private final AtomicBoolean mLock = new AtomicBoolean(false);

    private T mObj;

    @Override
    public boolean release(T obj) {
        // Only the cached instance, matched by identity, clears the flag; objects created while it
        // was borrowed return false.
        if (mObj == obj) {
            mLock.set(false);
            return true;
        }
        return false;
    }

    @Override
    public T acquire() {
        final boolean isFree = mLock.compareAndSet(false, true);
        return getFromCache(isFree);
    }

    protected abstract T createNewObj();

    // Hands out the cached instance when it is free, otherwise a fresh one.
    private T getFromCache(boolean isFree) {
        if (isFree) {
            if (mObj == null) {
                mObj = createNewObj();
            }
            return mObj;
        } else {
            return createNewObj();
        }
    }
}
