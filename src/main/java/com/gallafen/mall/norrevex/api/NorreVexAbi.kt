/*
 * Two ABI constants, each holding its directory-name string, such as arm64-v8a.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
enum class NorreVexAbi(val directoryName: String) {
    ARMEABI_V7A("armeabi-v7a"),
    ARM64_V8A("arm64-v8a")
}
