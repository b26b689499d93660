/*
 * Sends a tech log event for an invalid login session, putting the API and scene into the generic
 * k1 and k2 fields with platform android.
 */
package app.login2

import com.gallafen.common.stat.BizLogBuilder

/**
 * 登录相关埋点
 */
object LoginStatReporter {

    /**
     * 上报登录态失效
     */
    fun reportSessionInvalid(api: String?, code: String?, msg: String?, scene: String?) {
        BizLogBuilder
            .createTech("login_session_invalid")
            .addArg("code", code)
            .addArg("message", msg)
            .addArg("k1", api)
            .addArg("k2", scene)
            .addArg("from", "android")
            .commit2()
    }
}
