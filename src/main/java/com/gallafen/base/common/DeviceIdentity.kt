/*
 * Supplies a random UUID kept in key-value storage under pref_device_uuid, so it lasts across
 * launches, and passes device-id requests through to AppTrace.
 */
package com.gallafen.base.common

import android.text.TextUtils
import appcontext.AppContextProvider
import java.util.UUID

object DeviceIdentity {
    @Volatile
    private var cachedUuid: String? = null


    /**
     * The unlocked path returns a cached non-empty value. Inside the lock, storage is re-read, and
     * a new UUID is generated and saved only when the stored one is empty.
     */
    fun getUuid(): String? {
        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid
        }
        synchronized(DeviceIdentity::class.java) {
            cachedUuid = AppContextProvider.getInstance().keyValueStorage.get("pref_device_uuid", "")
            if (TextUtils.isEmpty(cachedUuid)) {
                cachedUuid = UUID.randomUUID().toString()
                AppContextProvider.getInstance().keyValueStorage.put("pref_device_uuid", cachedUuid ?: "")
            }
            return cachedUuid
        }
    }

    fun getDeviceId(): String? {
        return AppTrace.getDeviceInfo()
    }
}
