package com.gallafen.permission.api

import androidx.annotation.Keep

/**
 * An OnResultCallback split in two: a granted request goes to onGranted, a refused one to
 * onDenied, each with the permissions that the result names.
 */
@Keep
abstract class ResultCallback : OnResultCallback {

    abstract fun onGranted(permissions: List<String?>?, vararg objects: Any?)

    abstract fun onDenied(permission: List<String?>?, vararg objects: Any?)

    override fun onResult(isGranted: Boolean, vararg grantedPerm: String?) {
        val permissions = grantedPerm.toList()
        if (isGranted) {
            onGranted(permissions)
        } else {
            onDenied(permissions)
        }
    }
}
