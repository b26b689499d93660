/*
 * Holds one agreement's display name, address and key, from which linked agreement text is built.
 */
package com.r2.diablo.sdk.passport.account.member.config

import androidx.annotation.Keep

@Keep
class LicenseInfo {
    /**
     * 协议名称
     */
    var showName: String? = null

    /**
     * 协议地址
     */
    var url: String? = null

    /**
     * 协议key
     */
    var key: String? = null
}
