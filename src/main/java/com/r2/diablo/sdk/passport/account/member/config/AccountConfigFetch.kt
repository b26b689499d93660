package com.r2.diablo.sdk.passport.account.member.config

import com.r2.diablo.sdk.passport.account.member.entity.LoginGuideViewConfig
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AccountConfigFetch private constructor() {
    companion object {
        /**
         * Built once on first access; SYNCHRONIZED makes threads racing on that first access all
         * get the same object.
         */
        @get:JvmName("instanceValue")
        val instance: AccountConfigFetch by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AccountConfigFetch()
        }

        // Callers reach the singleton as instance, getInstance() and getInstanceLazy().
        fun getInstance(): AccountConfigFetch = instance

        fun getInstanceLazy(): AccountConfigFetch = instance
    }

    /**
     * Every getter reads this object on each call rather than caching, so callers see whatever the
     * latest load has set.
     */
    private val orangeConfig: AccountOrangeConfig = AccountOrangeConfig()

    val isShowTaobaoLogin: Boolean
        get() = orangeConfig.isShowTaobaoLogin

    val isShowWechatLogin: Boolean
        get() = orangeConfig.isShowWechatLogin

    val isShowQQLogin: Boolean
        get() = orangeConfig.isShowQQLogin

    val isShowAlipayLogin: Boolean
        get() = orangeConfig.isShowAlipayLogin


    val isShowOneKeyLogin: Boolean
        get() = orangeConfig.isShowOneKeyLogin

    val isDefaultShowPswLogin: Boolean
        get() = orangeConfig.isDefaultShowPswLogin

    val isSilenceLoginEnable: Boolean
        get() = orangeConfig.isSilenceLoginEnable

    /**
     * 是否开启mtop统计
     */
    val isMtopStatEnable: Boolean
        get() = orangeConfig.isMtopStatEnable

    /**
     * 登录向导界面默认是否展示生物识别登录
     */
    val isLoginGuideDefaultShowBiometric: Boolean
        get() = orangeConfig.loginGuideDefaultShowBiometric == "1"

    /**
     * 登录页面默认是否展示生物识别登录
     */
    val isLoginPageDefaultShowBiometric: Boolean
        get() = orangeConfig.loginPageDefaultShowBiometric == "1"

    /**
     * 二方登录的显示提示文案配置
     */
    val secondPartyLoginPrompt: List<SecondPartyLogin>
        get() = orangeConfig.secondPartyLoginPrompt

    /**
     * 登录向导底表开关
     */
    fun isLoginGuideBottomSheetEnable(): Boolean {
        return orangeConfig.loginGuideBottomSheetEnable()
    }

    /**
     * 生物认证（指纹）登录开关，远程值为 "1" 时开启
     */
    fun isBiometricLoginEnable(): Boolean = orangeConfig.biometricLoginEnable == "1"

    /**
     * 登录向导一键登录按钮开关
     */
    fun isLoginGuideOneKeyEnable(): Boolean {
        return orangeConfig.loginGuideOneKeyEnable()
    }

    /**
     * 开启活体tips的天数间隔
     */
    val biometricLoginActivationTipsDay: Int
        get() = orangeConfig.biometricLoginActivationTipsDay ?: 28

    /**
     * 许可证信息列表
     */
    val licenseList: List<LicenseInfo>
        get() = orangeConfig.licenseList

    /**
     * 在IO线程加载配置，开启mtop统计时初始化统计
     */
    fun initConfigAsync() {
        // Returns at once; loading finishes later on the IO dispatcher, so reads made before then
        // get the values held at that time.
        GlobalScope.launch(context = Dispatchers.IO) {
            loadConfig(isInit = true)
            // Checked only after loadConfig returns in the same coroutine, so the decision uses
            // the freshly loaded flag. instance is this same object.
            if (instance.isMtopStatEnable) {
                MainLoginService.getInstance().initMtoStat()
            }
        }
    }

    val loginGuideViewConfig: LoginGuideViewConfig
        get() {
            return orangeConfig.loginGuideViewConfig
        }

    /**
     * member domain 列表
     */
    val memberDomain: List<String>
        get() {
            return orangeConfig.memberDomain
        }

    /**
     * 在IO线程重新加载配置
     */
    fun refreshAccountConfig() {
        // Also returns immediately; the reload is not tied to the caller's lifetime.
        GlobalScope.launch(context = Dispatchers.IO) {
            loadConfig(isInit = false)
        }
    }

}
