package cookie

import android.app.Application
import android.webkit.CookieManager

/** Cookies of the app's web views. */
object CookieUtil {
    /** Lets the web views of this process keep cookies; does nothing without an application. */
    @JvmStatic
    fun initialize(application: Application?) {
        if (application == null) return
        CookieManager.getInstance().setAcceptCookie(true)
    }
}
