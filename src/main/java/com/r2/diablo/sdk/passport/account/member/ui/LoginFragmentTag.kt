/*
 * Maps each login screen to a string tag; fromTag returns null when no entry's tag matches
 * exactly.
 */
package com.r2.diablo.sdk.passport.account.member.ui

enum class LoginFragmentTag(val tag: String) {

    PHONE_LOGIN("phone_login"),
    MOBILE_AUTH_LOGIN("mobile_auth"),
    PHONE_PASSWORD_LOGIN("phone_password_login"),
    BIOMETRIC_LOGIN("biometric_login");

    companion object {

        fun fromTag(tag: String): LoginFragmentTag? {
            return values().find { it.tag == tag }
        }
    }


}
