package appstyle

import app.GlobalContext

/**
 * Which host app the passport pages run in, told by the running application's package name: the
 * pages pick their look (e.g. the protocol check box) by it. This shop app is the trade app.
 */
object HostAppUtils {

    private const val TRADE_APP_PACKAGE = "com.gallafen.mall"

    private fun hostPackage(): String? = GlobalContext.getInstance().application?.packageName

    @JvmStatic
    fun isTradeApp(): Boolean = hostPackage()?.startsWith(TRADE_APP_PACKAGE) == true

    @JvmStatic
    fun isTripApp(): Boolean = hostPackage()?.contains(".trip") == true
}
