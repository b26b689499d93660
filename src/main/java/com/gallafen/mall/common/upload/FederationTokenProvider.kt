/*
 * Builds a new token object from the held credential's access key id, secret, security token and
 * expiration whenever one is requested.
 */
package com.gallafen.mall.common.upload

class FederationTokenProvider(private val credentials: CredentialDTO) : h1.d_2() {

    override fun getFederationToken(): h1.e_2 {
        return h1.e_2(
            credentials.accessKeyId,
            credentials.accessKeySecret,
            credentials.securityToken,
            credentials.expiration,
        )
    }
}
