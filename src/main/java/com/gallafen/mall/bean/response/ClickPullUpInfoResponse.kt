/*
 * Wraps an optional UserGrowthPullUpInfo result that stays null until set; @Keep stops code
 * shrinking from removing or renaming it.
 */
package com.gallafen.mall.bean.response

import androidx.annotation.Keep
import com.gallafen.mall.bean.UserGrowthPullUpInfo

@Keep
class ClickPullUpInfoResponse {
    var result : UserGrowthPullUpInfo? = null
}
