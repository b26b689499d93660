/*
 * Phase labels carried by NorreVexProgress, declared from RESOLVE first to JNI_VERIFY last, so
 * ordinals follow that order.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
enum class NorreVexPhase {
    RESOLVE,
    LOCAL_CHECK,
    DOWNLOAD,
    VERIFY,
    INSTALL,
    PROBE,
    LOAD,
    JNI_VERIFY,
}
