/*
 * Declares typed put/get pairs over one key space, plus Parcelable values whose class must be
 * passed on read so the value can be rebuilt.
 */
package com.r2.diablo.arch.library.base.keyvaluestorage;

import android.os.Parcelable;

/** Key-value storage of the app (GlobalContext.getStorage()); get returns defaultValue for a missing key. */
public interface IKeyValueStorage {
    boolean contains(String key);

    void put(String key, int value);

    int get(String key, int defaultValue);

    void put(String key, long value);

    long get(String key, long defaultValue);

    void put(String key, float value);

    float get(String key, float defaultValue);

    void put(String key, boolean value);

    boolean get(String key, boolean defaultValue);

    void put(String key, String value);

    String get(String key, String defaultValue);

    <T extends Parcelable> T get(String key, Class<T> clazz, T defaultValue);

    /**
     * Unlike every other put, this one returns a boolean the caller can check.
     */
    boolean put(String key, Parcelable parcelable);

    void remove(String key);
}
