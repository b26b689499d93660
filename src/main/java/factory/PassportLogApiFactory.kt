package factory

import com.gallafen.common.mtop.MtopServiceFactory
import com.r2.diablo.sdk.passport.account.base.api.init.PassportLogApi

/**
 * Makes the passport log upload service from the app's mtop factory.
 */
object PassportLogApiFactory {

    @JvmStatic
    fun create(): PassportLogApi = MtopServiceFactory.create(PassportLogApi::class.java)
}
