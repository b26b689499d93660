package com.gallafen.mall.app.inittask

import android.app.Application
import com.gallafen.commonlibrary.cookie.CookieDbUtil
import com.gallafen.commonlibrary.cookie.CookieDto
import com.gallafen.commonlibrary.http.JymaoHttpClient
import com.r2.diablo.arch.library.base.util.DeviceUtils
import host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpCookieInitTaskTest {

    /**
     * The async stage's InitAsyncHttp and InitHttpCookie put the cookies that an earlier run
     * saved (the session cookie of a login) back into the HTTP client, with this device's id.
     */
    @Test
    fun savedCookiesReachTheHttpClientAtLaunch() {
        val app = AppHost.base()
        CookieDbUtil.insertCookie(app, CookieDto().apply {
            name = "jym_session_id"
            value = "sid-of-an-earlier-login"
            domain = ".shop.example"
        })

        AppHost.runTask("InitAsyncHttp")
        AppHost.runTask("InitHttpCookie")

        val cookies = JymaoHttpClient.getJymHttpInstance().httpClient.cookieStore.cookies.associate { it.name to it.value }
        assertEquals("sid-of-an-earlier-login", cookies["jym_session_id"])
        assertEquals(DeviceUtils.getUtdid(), cookies["_did"])
    }
}
