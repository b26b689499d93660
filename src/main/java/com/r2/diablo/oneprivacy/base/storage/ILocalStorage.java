package com.r2.diablo.oneprivacy.base.storage;

import android.os.Parcelable;

/**
 * Key-value store of the privacy module (consent, app mode, access records, cached answers).
 */
public interface ILocalStorage {
    boolean getBool(String key);

    long getLong(String key);

    <T extends Parcelable> T getParcelable(String key, Class<T> classOfT);

    String getString(String key);

    void put(String key, String value);

    void put(String key, Boolean value);

    void put(String key, Long value);

    void put(String key, Parcelable value);

    void remove(String key);
}
