/*
 * Returns the same id as AppTrace.getOaid, which asks DeviceInfoHelper.
 */
package com.gallafen.base.common

object OaidProvider {
    @JvmStatic
    fun oaid(): String = AppTrace.getOaid()
}
