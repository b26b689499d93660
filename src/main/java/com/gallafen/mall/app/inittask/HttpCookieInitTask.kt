/*
 * Hooks cookie handling into the OkHttp client owned by the shared JymaoHttpClient instance, using
 * the application from GlobalContext.
 */
package com.gallafen.mall.app.inittask

import app.GlobalContext
import app.network2.CookieUtil
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.commonlibrary.http.JymaoHttpClient

/**
 * @deprecated http全转mtop移除
 *
 * Http Cookie 初始化 Task
 */
@Deprecated(message = "http全转mtop移除")
class HttpCookieInitTask : LaunchTask("InitHttpCookie") {

    override fun run() {
        val okHttpClient = JymaoHttpClient.getJymHttpInstance().httpClient
        // The client passed is the one already held by the shared instance, so cookie setup
        // applies to that existing client, not to a new one.
        CookieUtil.initCookies(
            GlobalContext.getInstance().application,
            okHttpClient
        )
    }
}
