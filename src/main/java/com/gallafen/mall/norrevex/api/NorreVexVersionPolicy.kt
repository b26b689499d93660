/*
 * Two policy constants; @Keep protects them from shrinker removal or renaming.
 */
package com.gallafen.mall.norrevex.api

import androidx.annotation.Keep

@Keep
public enum class NorreVexVersionPolicy {
    ALLOW_ACTIVE_FALLBACK,
    STRICT,
}
