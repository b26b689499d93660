/*
 * Holds the result of an upload apply call, pairing credentials with their target environment.
 */
package com.gallafen.mall.common.upload

import androidx.annotation.Keep

@Keep
class ApplyResultDTO {
    var pathList: List<String>? = null
    var credentials: CredentialDTO? = null
    var aclPrivate = false
    var env: EnvDTO? = null
}
