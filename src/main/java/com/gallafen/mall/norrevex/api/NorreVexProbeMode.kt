/*
 * Two-value probing switch with no other modes: NONE or SECONDARY_PROCESS.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
enum class NorreVexProbeMode {
    NONE,
    SECONDARY_PROCESS,
}
