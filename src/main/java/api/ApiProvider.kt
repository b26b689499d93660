/*
 * Gives out three mtop API services for the authentication and real-name calls, each created by
 * MtopServiceFactory on its first request and reused for every later call.
 */
package api

import com.gallafen.common.mtop.MtopServiceFactory
import com.r2.diablo.sdk.passport.account.base.api.authenticate.AuthenticateApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityRealNameApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityRealPersonApiKtx

/**
 * Hands out the real-name flows' mtop API services, each made once from the app's mtop factory.
 */
object ApiProvider {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still create one service,
     * and nothing is created until its getter runs.
     */
    private val authenticate by lazy { MtopServiceFactory.create(AuthenticateApiKtx::class.java) }

    private val realName by lazy { MtopServiceFactory.create(SecurityRealNameApiKtx::class.java) }

    private val realPerson by lazy { MtopServiceFactory.create(SecurityRealPersonApiKtx::class.java) }

    /**
     * JvmStatic lets Java call ApiProvider.authenticateApi() directly, without going through
     * INSTANCE.
     */
    @JvmStatic
    fun authenticateApi(): AuthenticateApiKtx = authenticate

    @JvmStatic
    fun securityRealNameApi(): SecurityRealNameApiKtx = realName

    @JvmStatic
    fun securityRealPersonApi(): SecurityRealPersonApiKtx = realPerson
}
