/*
 * Valid only if the response is non-null with non-empty sessionId and passportId.
 */
package passport.support

import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO

fun LoginRespDTO?.isSessionValid(expireAction: (() -> Unit)? = null): Boolean {
    return this?.sessionInfo?.sessionId.isNullOrEmpty()
        .not() && this?.userBasicInfo?.passportId.isNullOrEmpty().not()
}
