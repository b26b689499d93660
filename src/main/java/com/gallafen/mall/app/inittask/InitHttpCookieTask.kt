/*
 * A startup task that passes the application context and the httpClient of
 * JymaoHttpClient.getJymHttpInstance() to CookieUtil.initCookies.
 */
package com.gallafen.mall.app.inittask

import appcontext.AppContextHolder
import com.norrirel.superlaunch.task.NamedTask
import com.gallafen.commonlibrary.http.JymaoHttpClient
import app.network2.CookieUtil

@Deprecated("http全转mtop移除")
class InitHttpCookieTask: NamedTask("InitHttpCookie"){

    override fun run() {
        CookieUtil.initCookies(AppContextHolder.getInstance().application, JymaoHttpClient.getJymHttpInstance().httpClient)
    }

    companion object
}
