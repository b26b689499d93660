package login

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo

/** Whether two number-auth answers name the same masked number from the same carrier. */
fun LoginPhoneInfo?.isSamePhoneInfo(other: LoginPhoneInfo?): Boolean {
    if (this == null || other == null) return this == null && other == null
    return phoneNumber == other.phoneNumber && vendor == other.vendor
}
