/*
 * Implements ILocalStorage as a store that keeps nothing: every read returns false, 0L or null,
 * and every write or remove has no effect. While the private DEBUG flag is set, each call writes a
 * debug line prefixed with TAG. Subclasses therefore call these methods first for logging and then
 * do the real work.
 */
package com.r2.diablo.oneprivacy.base.storage;

import android.os.Parcelable;

import androidx.annotation.CallSuper;

import com.r2.diablo.oneprivacy.util.L;

public class NullLocalStorage implements ILocalStorage {
    /**
     * Nothing shown changes this flag, so every call logs.
     */
    private static boolean DEBUG = true;
    /**
     * Subclasses overwrite this in their constructors so that log lines carry their own class
     * name.
     */
    protected String TAG = "NullLocalStorage";

    @Override
    @CallSuper
    public boolean getBool(String key) {
        if (DEBUG) {
            L.debug("%s#getBool(%s)", TAG, key);
        }
        return false;
    }

    @Override
    public long getLong(String key) {
        if (DEBUG) {
            L.debug("%s#getLong(%s)", TAG, key);
        }
        return 0L;
    }

    @Override
    @CallSuper
    public <T extends Parcelable> T getParcelable(String key, Class<T> classOfT) {
        if (DEBUG) {
            // classOfT.getName() is evaluated while logging, so a null class throws
            // NullPointerException here.
            L.debug("%s#getParcelable(%s, %s)", TAG, key, classOfT.getName());
        }
        return null;
    }

    @Override
    @CallSuper
    public String getString(String key) {
        if (DEBUG) {
            L.debug("%s#getString(%s)", TAG, key);
        }
        return null;
    }

    @Override
    @CallSuper
    public void put(String key, String value) {
        if (DEBUG) {
            L.debug("%s#put(%s, %s)", TAG, key, value);
        }
    }

    @Override
    @CallSuper
    public void put(String key, Boolean value) {
        if (DEBUG) {
            L.debug("%s#put(%s, %s)", TAG, key, value);
        }
    }

    @Override
    public void put(String key, Long value) {
        if (DEBUG) {
            L.debug("%s#put(%s, %s)", TAG, key, value);
        }
    }

    @Override
    @CallSuper
    public void put(String key, Parcelable value) {
        if (DEBUG) {
            L.debug("%s#put(%s, %s)", TAG, key, value);
        }
    }

    @Override
    @CallSuper
    public void remove(String key) {
        // Nothing is removed here; the key is only logged.
        if (DEBUG) {
            L.debug("%s#remove(%s)", TAG, key);
        }
    }
}
