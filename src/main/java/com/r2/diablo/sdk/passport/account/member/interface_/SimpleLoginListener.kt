/*
 * Gives every ILoginListener callback an empty body, so a subclass overrides only the login events
 * it needs and ignores the rest.
 */
package com.r2.diablo.sdk.passport.account.member.interface_

import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import com.r2.diablo.sdk.unified_account.export.listener.ILoginListener

/**
 * Declared open so that it can be extended; any callback that is not overridden, such as onKickOff
 * or onLogout, does nothing.
 */
open class SimpleLoginListener : ILoginListener {

    override fun onLoginSuccess(loginInfo: QueryUserInfo) {
    }

    override fun onLoginFail(code: String?, msg: String?, loginType: LoginType?) {

    }

    override fun onGuideOneKeyLoginFail(
        code: String?,
        msg: String?,
        loginType: LoginType?
    ) {
    }

    override fun onLoginCancel(action: String?) {
    }

    override fun onDestroyAccount() {
    }

    override fun onUnbind(type: String?, uid: String?) {
    }

    override fun onKickOff(msg: String?) {
    }

    override fun onInitCompleted() {
    }

    override fun onLogout() {
    }

    override fun onBiometricChange() {
    }
}
