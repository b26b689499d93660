/*
 * Describes where uploads go, and reports missing required settings through invalidMsg.
 */
package com.gallafen.mall.common.upload

import androidx.annotation.Keep

@Keep
class EnvDTO {
    var domain: String? = null
    var publicEndpoint: String? = null
    var bucket: String? = null
    var endpoint: String? = null

    /**
     * Only publicEndpoint and bucket are required, and publicEndpoint is tested first. When both
     * are empty, only the publicEndpoint message is returned. Neither domain nor endpoint is
     * checked.
     */
    val invalidMsg: String? get() {
        if (publicEndpoint.isNullOrEmpty()) return "publicEndpoint is null or empty!"
        return if (bucket.isNullOrEmpty()) "bucket is null or empty!" else null
    }

    override fun toString(): String {
        return "EnvDTO(domain=$domain, publicEndpoint=$publicEndpoint, bucket=$bucket, endpoint=$endpoint)"
    }
}
