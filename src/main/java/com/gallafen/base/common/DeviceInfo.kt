package com.gallafen.base.common

object DeviceInfo {
    @JvmStatic
    fun imei(): String = DeviceInfoHelper.getImei()

    /** Sent as "imsi" with each BizLog event too (see BizLogBuilder's common info). */
    @JvmStatic
    fun imsi(): String = DeviceInfoHelper.getOaid()
}
