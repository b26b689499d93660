/*
 * Adapts IKeyValueStorage to DiablobaseLocalStorage by forwarding each typed put and get to the
 * default local storage instance. init must run before any other call, because every method reads
 * localStorage. Writes reject only null keys. Reads and contains treat null or empty keys as
 * absent, returning the default or false.
 */
package com.gallafen.arch.storagekv

import android.os.Parcelable
import android.text.TextUtils
import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage

class MMKVStorage : IKeyValueStorage {
    /**
     * Assigned in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var localStorage: DiablobaseLocalStorage

    fun init() {
        localStorage =
            DiablobaseLocalStorage.getDefaultInstance()
    }

    override fun put(key: String?, value: Int) {
        // Only null is rejected, so an empty key is still written, yet get with that empty key
        // returns the default without reading storage.
        if (key == null) return
        localStorage.put(key, value)
    }

    override fun get(key: String?, defaultValue: Int): Int {
        return if (!TextUtils.isEmpty(key)) {
            // The !! asserts that storage returned a value, matching the non-null Int return type.
            localStorage.getInteger(key, defaultValue)!!
        } else defaultValue
    }

    override fun put(key: String?, value: Long) {
        if (key == null) return
        localStorage.put(key, value)
    }

    override fun get(key: String?, defaultValue: Long): Long {
        return if (!TextUtils.isEmpty(key)) localStorage.getLong(key, defaultValue)!! else defaultValue
    }

    override fun put(key: String?, value: Float) {
        if (key == null) return
        localStorage.put(key, value)
    }

    override fun get(key: String?, defaultValue: Float): Float {
        return if (!TextUtils.isEmpty(key)) {
            localStorage.getFloat(key, defaultValue)!!
        } else defaultValue
    }

    override fun put(key: String?, value: Boolean) {
        if (key == null) return
        localStorage.put(
            key,
            value
        )
    }

    override fun get(key: String?, defaultValue: Boolean): Boolean {
        return if (!TextUtils.isEmpty(key)) localStorage.getBool(key, defaultValue)!! else defaultValue
    }

    override fun put(key: String?, value: String?) {
        if (key == null) return
        localStorage.put(key, value)
    }

    override fun get(key: String?, defaultValue: String?): String? {
        // Unlike the primitive getters, a null result is passed through unchanged.
        return if (!TextUtils.isEmpty(key)) localStorage.getString(key, defaultValue) else defaultValue
    }

    /**
     * clazz is handed to storage so it can rebuild an instance of T.
     */
    override fun <T : Parcelable?> get(key: String?, clazz: Class<T>, defaultValue: T?): T? {
        return if (!TextUtils.isEmpty(key)) localStorage.getParcelable(
            key,
            clazz,
            defaultValue
        ) else defaultValue
    }

    override fun put(key: String?, parcel: Parcelable?): Boolean {
        if (key == null) return false
        localStorage.put(key, parcel)
        // Reports false only for a null key; otherwise true once put returns.
        return true
    }

    override fun remove(key: String?) {
        if (key == null) return
        localStorage.remove(key)
    }

    override fun contains(key: String?): Boolean {
        // A null or empty key reports false without querying storage.
        return if (!TextUtils.isEmpty(key)) localStorage.containsKey(key) else false
    }
}
