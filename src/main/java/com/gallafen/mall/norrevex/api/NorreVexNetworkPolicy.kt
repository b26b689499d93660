/*
 * Two-value network choice: ANY network, or WIFI_ONLY.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
enum class NorreVexNetworkPolicy {
    ANY,
    WIFI_ONLY,
}
