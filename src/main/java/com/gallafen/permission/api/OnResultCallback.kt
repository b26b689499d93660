/*
 * Receives whether a permission request was granted, along with the granted permission names.
 */
package com.gallafen.permission.api

import androidx.annotation.Keep

@Keep
interface OnResultCallback {
    fun onResult(isGranted: Boolean, vararg grantedPerm: String?)
}
