package com.gallafen.permission.api

/**
 * A permission result split in two: onGranted or onDenied, each with the permissions reported.
 */
abstract class ResultCallback : OnResultCallback {
    override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
        if (isGranted) onGranted(grantedPerm.toList()) else onDenied(grantedPerm.toList())
    }

    abstract fun onGranted(permissions: List<String?>?, vararg objects: Any?)

    abstract fun onDenied(permission: List<String?>?, vararg objects: Any?)
}
