package com.gallafen.mall.zhima.model

import androidx.annotation.Keep

/**
 * Kept from renaming by shrinking; any of the three URLs and the auth info (the agreement-sign
 * order string) may be null.
 */
@Keep
data class ZhimaAuthModel(
    var schemeUrl: String?,
    var landingUrl: String?,
    var incomeAccountUrl: String?,
    var authInfo: String? = null
)
