package com.gallafen.base.common

/**
 * Device ids for attribution and requests. The app reads no advertising id itself, so the ids are
 * the ones [DeviceInfoHelper] gives.
 */
object AppTrace {

    /** Nothing to fetch ahead: the ids are read when asked for. */
    @JvmStatic
    fun prepare() {
    }

    @JvmStatic
    fun getOaid(): String = DeviceInfoHelper.getOaid()

    @JvmStatic
    fun getTraceOaid(): String = getOaid()

    @JvmStatic
    fun getDeviceInfo(): String = getOaid()
}
