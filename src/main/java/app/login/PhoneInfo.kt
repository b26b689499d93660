/*
 * Compares two nullable phone-info objects by number, vendor, protocol name and protocol URL; the
 * same reference, including both null, counts as equal.
 */
package app.login

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo

fun LoginPhoneInfo?.isSamePhoneInfo2(other: LoginPhoneInfo?): Boolean {
    if(this === other) return true
    if(this == null || other == null) return false

    return this.phoneNumber == other.phoneNumber
            && this.vendor == other.vendor
            && this.protocolName == other.protocolName
            && this.protocolUrl == other.protocolUrl
}
