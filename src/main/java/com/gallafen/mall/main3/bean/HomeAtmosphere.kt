/*
 * Holds online and offline times and a top background image, all nullable strings.
 */
package com.gallafen.mall.main3.bean

import androidx.annotation.Keep

@Keep
data class HomeAtmosphere(
    var onlineTime: String? = null,
    var offlineTime: String? = null,
    var topBackgroundImage: String? = null
)
