/*
 * Names the four biometric flows; each string tags stat logs.
 */
package com.r2.diablo.sdk.passport.account.member.biometric

enum class BiometricScene(val scene: String) {
    LOGIN("biometric_login"),
    BIND("biometric_bind"),
    AFTER_BIND("biometric_after_bind"),
    JSB_BIND("biometric_js_bind")
}
