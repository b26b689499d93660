/*
 * Defines the call that receives a permission request's context, result callback, flags, tip text
 * and permission names.
 */
package com.gallafen.permission.api

import android.content.Context

import androidx.annotation.Keep

@Keep
interface ICallback {
    fun requestPermission(
        context: Context?, callback: OnResultCallback?, alwaysFailWhetherToSetting: Boolean,
        whetherRetry: Boolean, title: String?, message: String?, vararg permissions: String
    )

}
