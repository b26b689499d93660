package app.login2

import com.gallafen.mall.login.api.ILoginService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

/**
 * The current login state, read from the login service; without the service, no one is logged in.
 */
object LoginState {

    private fun service(): ILoginService? = ServiceLocator.get(ILoginService::class.java)

    @JvmStatic
    fun isLoggedIn(): Boolean = service()?.isLogin ?: false

    /** Null when logged out. */
    @JvmStatic
    fun sessionId(): String? = if (isLoggedIn()) service()?.getSessionId() else null

    /** The logged-in user's numeric uid, 0 when no one is logged in. */
    @JvmStatic
    fun getUid(): Long = service()?.userInformation?.uid?.toLongOrNull() ?: 0L

    @JvmStatic
    fun getUserId(): Long = getUid()
}
