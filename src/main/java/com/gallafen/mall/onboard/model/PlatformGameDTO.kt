/*
 * Mutable per-platform bucket pairing a name and type with TopGameItem and HotGameItem lists, all
 * null until set.
 */
package com.gallafen.mall.onboard.model

import androidx.annotation.Keep

@Keep
class PlatformGameDTO {
    var platformName: String? = null
    var platformType: Int? = null
    var charGameList: List<TopGameItem>? = null
    var hotGameList: List<HotGameItem>? = null
}
