/*
 * Holds temporary upload credentials and reports the first missing required field through
 * invalidMsg.
 */
package com.gallafen.mall.common.upload

import androidx.annotation.Keep

@Keep
class CredentialDTO {
    /**
     * Defaults to 0 and plays no part in invalidMsg.
     */
    var statusCode = 0
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var expiration: String? = null
    var securityToken: String? = null
    /**
     * Checks key id, secret, security token and expiration in that order and returns the first
     * failure, or null when all four are non-empty.
     */
    val invalidMsg: String? get() {
        if (accessKeyId.isNullOrEmpty()) return "accessKeyId is null or empty!"
        if (accessKeySecret.isNullOrEmpty()) return "accessKeySecret is null or empty!"
        if (securityToken.isNullOrEmpty()) return "securityToken is null or empty"
        return if (expiration.isNullOrEmpty()) "expiration is null or empty!" else null
    }

    /**
     * Labels the output StsToken and prints every field.
     */
    override fun toString(): String {
        return "StsToken{" +
                "accessKeyId='" + accessKeyId + '\'' +
                ", accessKeySecret='" + accessKeySecret + '\'' +
                ", expiration='" + expiration + '\'' +
                ", securityToken='" + securityToken + '\'' +
                ", statusCode=" + statusCode +
                '}'
    }
}
