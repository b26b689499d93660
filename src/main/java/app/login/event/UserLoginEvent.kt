/*
 * Carries a login or logout change with the user's info and a kick-off flag, and looks up the
 * current session id when asked.
 */
package app.login.event

import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.model.UserLoginInfo
import com.r2.diablo.arch.componnent.axis.ServiceLocator

data class UserLoginEvent(
    val loginInfo: UserLoginInfo,
    val isLogin: Boolean,
    val isKickOff: Boolean = false
) {
    fun getSessionId(): String? {
        return ServiceLocator.getService(ILoginService::class.java)?.getSessionId()
    }
}
