/*
 * Gives one random UUID per install: it is made on first use, saved in app storage under
 * pref_device_uuid and then cached in memory. Device info is passed straight through from
 * AppTrace.
 */
package com.gallafen.base.common

import android.text.TextUtils
import app.GlobalContext
import java.util.UUID

object DeviceId {

    @Volatile
    private var cachedUuid: String? = null

    fun getDeviceUuid(): String {
        if(!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid!!
        }
        // Storage is read again under the lock, so two first callers end up with the same saved
        // UUID and do not each make their own.
        synchronized(javaClass) {
            cachedUuid = GlobalContext.getInstance().storage.get("pref_device_uuid", "")
            if(TextUtils.isEmpty(cachedUuid)) {
                cachedUuid = UUID.randomUUID().toString()
                GlobalContext.getInstance().storage
                        .put("pref_device_uuid", cachedUuid ?: "")
            }
            return cachedUuid!!
        }
    }

    fun getDeviceInfo(): String {
        return AppTrace.getDeviceInfo()
    }

}
