/*
 * Gives out four passport mtop API services, each created by MtopServiceFactory on its first
 * request and reused afterwards; getPassportMemberApi and memberApi return the same member
 * instance.
 */
package api

import com.gallafen.common.mtop.MtopServiceFactory
import com.r2.diablo.sdk.passport.account.base.api.init.PassportConfigApiKtx
import com.r2.diablo.sdk.passport.account.base.api.member.PassportMemberApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityThirdPartyApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityUserInfoApiKtx

/**
 * Hands out the passport's mtop API services, each made once from the app's mtop factory.
 */
object CloudGameApi {

    /**
     * The synchronized lazy makes concurrent first calls share one creation, and a create that
     * throws passes the error to the caller and is tried again on the next call.
     */
    private val memberApi by lazy { MtopServiceFactory.create(PassportMemberApiKtx::class.java) }

    private val configApi by lazy { MtopServiceFactory.create(PassportConfigApiKtx::class.java) }

    private val userInfoApi by lazy { MtopServiceFactory.create(SecurityUserInfoApiKtx::class.java) }

    private val thirdPartyApi by lazy { MtopServiceFactory.create(SecurityThirdPartyApiKtx::class.java) }

    /**
     * JvmStatic makes these callable from Java as CloudGameApi.getPassportMemberApi() without
     * INSTANCE.
     */
    @JvmStatic
    fun getPassportMemberApi(): PassportMemberApiKtx = memberApi

    @JvmStatic
    fun getPassportConfigApi(): PassportConfigApiKtx = configApi

    @JvmStatic
    fun getSecurityUserInfoApi(): SecurityUserInfoApiKtx = userInfoApi

    /** The member API under the name the oauth code uses. */
    @JvmStatic
    fun memberApi(): PassportMemberApiKtx = memberApi

    @JvmStatic
    fun securityThirdPartyApi(): SecurityThirdPartyApiKtx = thirdPartyApi
}
