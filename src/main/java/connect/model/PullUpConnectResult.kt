/*
 * Wraps the outcome of a pull-up connect: a success flag, the connect request it belongs to, and
 * either a login response or an error. Both are nullable, and nothing checks that they agree with
 * isSuccess.
 */
package connect.model

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO

class PullUpConnectResult(
    val isSuccess: Boolean,
    val connectInfo: PassportConnectInfo,
    val loginTicket: LoginRespDTO?,
    val connectError: PassportConnectError? = null
) {

    /**
     * This constructor is for results without a login ticket, such as failures; it passes null for
     * loginTicket.
     */
    constructor(
        isSuccess: Boolean,
        connectInfo: PassportConnectInfo,
        passportConnectError: PassportConnectError?
    ) : this(isSuccess, connectInfo, null, passportConnectError)


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PullUpConnectResult) return false

        if (isSuccess != other.isSuccess) return false
        if (connectInfo != other.connectInfo) return false
        if (loginTicket != other.loginTicket) return false
        if (connectError != other.connectError) return false

        return true
    }

    override fun hashCode(): Int {
        // isSuccess contributes 1 or 0. The other fields are then folded in with multiplier 31,
        // using 0 for a null value.
        var result = if (isSuccess) 1 else 0
        result = 31 * result + connectInfo.hashCode()
        result = 31 * result + (loginTicket?.hashCode() ?: 0)
        result = 31 * result + (connectError?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PullUpConnectResult(isSuccess=$isSuccess, connectInfo=$connectInfo, loginTicket=$loginTicket, connectError=$connectError)"
    }


}
