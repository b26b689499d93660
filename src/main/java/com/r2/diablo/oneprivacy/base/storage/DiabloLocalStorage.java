/*
 * Adapts a DiablobaseLocalStorage to ILocalStorage. Each method first calls the NullLocalStorage
 * version, which only writes a debug log tagged DiabloLocalStorage and whose return value is
 * discarded. It then forwards the same key and value unchanged to the wrapped store and returns
 * that store's result.
 */
package com.r2.diablo.oneprivacy.base.storage;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.r2.diablo.base.localstorage.DiablobaseLocalStorage;

/**
 * diablo 的 ILocalStorage 实现（基于 DiablobaseLocalStorage）
 */
public class DiabloLocalStorage extends NullLocalStorage {
    /**
     * Supplied by the caller and never replaced; every read and write goes straight to it.
     */
    private final DiablobaseLocalStorage mLocal;

    public DiabloLocalStorage(@NonNull DiablobaseLocalStorage local) {
        // Set at construction, before any call, so the inherited debug logs name this class.
        this.TAG = "DiabloLocalStorage";
        this.mLocal = local;
    }

    @Override
    public boolean getBool(String key) {
        super.getBool(key);
        return mLocal.getBool(key);
    }

    @Override
    public long getLong(String key) {
        super.getLong(key);
        return mLocal.getLong(key);
    }

    @Override
    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz) {
        super.getParcelable(key, clazz);
        return mLocal.getParcelable(key, clazz);
    }

    @Override
    public String getString(String key) {
        super.getString(key);
        return mLocal.getString(key);
    }

    @Override
    public void put(String key, String value) {
        super.put(key, value);
        mLocal.put(key, value);
    }

    @Override
    public void remove(String key) {
        super.remove(key);
        mLocal.remove(key);
    }

    @Override
    public void put(String key, Long value) {
        super.put(key, value);
        mLocal.put(key, value);
    }

    @Override
    public void put(String key, Boolean value) {
        super.put(key, value);
        mLocal.put(key, value);
    }

    @Override
    public void put(String key, Parcelable value) {
        super.put(key, value);
        mLocal.put(key, value);
    }
}
