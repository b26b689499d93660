/*
 * Lists login methods by type string; both third-party entries share one type and differ only by
 * subType, which the others leave null.
 */
package com.r2.diablo.sdk.passport.account.member.viewmodel

enum class LoginType(val type: String, val subType: String? = null) {
    PHONE_SMS("phone_sms"),
    PHONE_PASSWORD("phone_password"),
    MOBILE_AUTH("mobile_auth"),
    FORGET_PASSWORD("forget_password"),
    FINGERPRINT("fingerprint"),
    SWITCH_LOGIN("switch_login"),
    THIRD_PARTY_ALIPAY("third_party", "alipay"),
    THIRD_PARTY_TAOBAO("third_party", "taobao")
}
