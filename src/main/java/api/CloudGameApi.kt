package api

import com.gallafen.common.mtop.MtopServiceFactory
import com.r2.diablo.sdk.passport.account.base.api.init.PassportConfigApiKtx
import com.r2.diablo.sdk.passport.account.base.api.member.PassportMemberApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.ktx.SecurityUserInfoApiKtx

/**
 * Hands out the passport's mtop API services, each made once from the app's mtop factory.
 */
object CloudGameApi {

    private val passportMemberApiInstance by lazy { MtopServiceFactory.create(PassportMemberApiKtx::class.java) }

    private val passportConfigApiInstance by lazy { MtopServiceFactory.create(PassportConfigApiKtx::class.java) }

    private val securityUserInfoApiInstance by lazy { MtopServiceFactory.create(SecurityUserInfoApiKtx::class.java) }

    @JvmStatic
    fun getPassportMemberApi(): PassportMemberApiKtx = passportMemberApiInstance

    @JvmStatic
    fun getPassportConfigApi(): PassportConfigApiKtx = passportConfigApiInstance

    @JvmStatic
    fun getSecurityUserInfoApi(): SecurityUserInfoApiKtx = securityUserInfoApiInstance
}
