/*
 * Runs the callback on the receiver, unwrapped, only when it is neither null nor empty.
 */
package com.gallafen.commonlibrary.utils

import android.text.TextUtils

inline fun String?.isNotEmpty(callback: String.() -> Unit) {
    if (!TextUtils.isEmpty(this)) {
        callback(this!!)
    }
}
