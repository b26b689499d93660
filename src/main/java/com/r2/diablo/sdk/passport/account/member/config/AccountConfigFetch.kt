/*
 * Keeps the login settings from the remote config namespace and hands them to the login code
 * through one shared instance. initConfigAsync and refreshAccountConfig run loadConfig on an IO
 * coroutine. loadConfig reads each key, parses it and writes the result into the single
 * AccountOrangeConfig. The properties read from that object and fill in defaults for values that
 * are still null. Until a load has finished, readers see AccountOrangeConfig's starting values
 * plus these defaults. After its load, initConfigAsync also starts mtop statistics when the loaded
 * flag allows it.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.r2.diablo.sdk.passport.account.base.log.LogCacheConfig
import com.r2.diablo.sdk.passport.account.member.entity.LoginGuideViewConfig
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin
import com.r2.diablo.sdk.passport.account.member.service.MainLoginService
import com.r2.diablo.sdk.passport.account.member.service.MobileAuthService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import com.taobao.orange.OrangeConfig
import kotlinx.coroutines.launch

/** The remote config namespace of the login settings. */
private const val ORANGE_NAMESPACE = "PassportAccountLoginConfig"

/**
 * Has no state of its own beyond orangeConfig, so every getter reflects the most recent loadConfig
 * run on this instance.
 */
class AccountConfigFetch internal constructor() {
    companion object {
        /**
         * The JVM name is set because the default getter name, getInstance, would clash with the
         * getInstance() function declared below.
         */
        @get:JvmName("instanceValue")
        val instance: AccountConfigFetch by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // SYNCHRONIZED lazy creates exactly one instance on first access, even if several
            // threads reach it at once.
            AccountConfigFetch()
        }

        // Callers reach the singleton as instance, getInstance() and getInstanceLazy().
        fun getInstance(): AccountConfigFetch = instance

        fun getInstanceLazy(): AccountConfigFetch = instance

        fun getAccountConfig(): AccountConfigFetch = instance
    }

    /**
     * loadConfig writes this object from IO coroutines while the getters read it from the callers'
     * threads.
     */
    private val orangeConfig: AccountOrangeConfig = AccountOrangeConfig()

    val isShowTaobaoLogin: Boolean
        get() = orangeConfig.isShowTaobaoLogin()

    val isShowWechatLogin: Boolean
        get() = orangeConfig.isShowWechatLogin()

    val isShowQQLogin: Boolean
        get() = orangeConfig.isShowQQLogin()

    val isShowAlipayLogin: Boolean
        get() = orangeConfig.isShowAlipayLogin()


    val isShowOneKeyLogin: Boolean
        get() = orangeConfig.isShowOneKeyLogin()

    val isDefaultShowPswLogin: Boolean
        get() = orangeConfig.isDefaultShowPswLogin()

    val isSilenceLoginEnable: Boolean
        get() = orangeConfig.isSilenceLoginEnable()

    /**
     * 是否开启mtop统计
     */
    val isMtopStatEnable: Boolean
        get() = orangeConfig.isMtopStatEnable()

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
        get() = orangeConfig.secondPartyLoginPrompt ?: emptyList()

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
        get() = orangeConfig.licenseList ?: emptyList()

    /** 生物识别协议地址 */
    val biometricProtocolUrl: String
        get() = orangeConfig.biometricProtocolUrl ?: ""

    /** 初始化后延迟查询的时间(ms) */
    fun getInitDelayTime(): Int = orangeConfig.getInitDelayQueryTimeOrDefault()

    /**
     * 加载指纹登录配置: the SIM login config is asked for with fingerprint login on, after the
     * init delay.
     */
    fun loadFingerConfig() {
        // The delay comes from getInitDelayTime, so a remote delay is used only if a loadConfig
        // run has already stored it.
        MobileAuthService.instance.loadSimLoginConfig(null, true, null, getInitDelayTime())
    }

    /**
     * 在IO线程加载配置，开启mtop统计时初始化统计
     */
    fun initConfigAsync() {
        GlobalScope.launch(context = Dispatchers.IO) {
            // The load runs first so that the check below sees the freshly loaded mtop flag rather
            // than the starting value.
            loadConfig(isInit = true)
            // Reads the flag through the singleton, not through this, so it reflects the shared
            // instance's config.
            if (instance.isMtopStatEnable) {
                MainLoginService.getInstance().initMtoStat()
            }
        }
    }

    val loginGuideViewConfig: LoginGuideViewConfig
        get() {
            // A missing config yields a new default object on each read; it is not cached.
            return orangeConfig.loginGuideViewConfig ?: LoginGuideViewConfig()
        }

    /**
     * member domain 列表
     */
    val memberDomain: List<String>
        get() {
            return orangeConfig.memberDomain ?: emptyList()
        }

    /**
     * 在IO线程重新加载配置
     */
    fun refreshAccountConfig() {
        GlobalScope.launch(context = Dispatchers.IO) {
            // Unlike initConfigAsync, this only reloads and does not start mtop statistics.
            loadConfig(isInit = false)
        }
    }

    /**
     * Reads the login settings from the remote config namespace into orangeConfig. A key that is
     * missing or does not parse keeps the value held so far; the lists that the first load finds
     * missing take this app's defaults.
     */
    private fun loadConfig(isInit: Boolean) {
        val c = orangeConfig
        // Blank values count as absent, so "" or "  " keeps the current value, just like a missing
        // key.
        fun read(key: String): String? =
            OrangeConfig.getInstance().getConfig(ORANGE_NAMESPACE, key, null)?.takeIf { it.isNotBlank() }
        // Each parser class is built from the raw string and then invoked; a null result from it,
        // like a missing key, gives null here.
        fun <T> parse(key: String, parser: (String) -> (() -> T?)): T? = read(key)?.let { parser(it)() }
        // Order is fresh value, then the held value, then the app default. For example, with no
        // remote key the first load stores the default list, and later loads keep whatever is
        // held.
        c.licenseList = parse(AccountOrangeConfig.ORANGE_KEY_LICENSE_LIST, ::LicenseInfoListConfig)
            ?: c.licenseList ?: LicenseInfoListConfig(AccountOrangeConfig.getDefaultLicenseConfigJym())()
        c.secondPartyLoginPrompt = parse(AccountOrangeConfig.ORANGE_KEY_SECOND_PARTY_LOGIN_PROMPT, ::SecondPartyLoginListConfig)
            ?: c.secondPartyLoginPrompt ?: SecondPartyLoginListConfig(AccountOrangeConfig.getDefaultSecondPartyPromptJym())()
        c.memberDomain = parse(AccountOrangeConfig.ORANGE_KEY_MEMBER_DOMAIN_LIST, ::StringListConfig)
            ?: c.memberDomain ?: StringListConfig(AccountOrangeConfig.getDefaultDomain())()
        // Flags are assigned only when a value parses, so a missing key leaves the previous value,
        // or AccountOrangeConfig's starting value, in place.
        parse(AccountOrangeConfig.ORANGE_KEY_TAOBAO_LOGIN_SHOW, ::BooleanConfigParser)?.let { c.taobaoLoginShow = it }
        parse(AccountOrangeConfig.ORANGE_KEY_ALIPAY_LOGIN_SHOW, ::BooleanConfigParser)?.let { c.alipayLoginShow = it }
        parse(AccountOrangeConfig.ORANGE_KEY_WECHAT_LOGIN_SHOW, ::BooleanConfigParser)?.let { c.wechatLoginShow = it }
        parse(AccountOrangeConfig.ORANGE_KEY_QQ_LOGIN_SHOW, ::BooleanConfigParser)?.let { c.qqLoginShow = it }
        parse(AccountOrangeConfig.ORANGE_KEY_ONE_KEY_LOGIN_SHOW, ::BooleanConfigParser)?.let { c.oneKeyLoginShow = it }
        parse(AccountOrangeConfig.ORANGE_KEY_DEFAULT_SHOW_PSW_LOGIN, ::BooleanConfigParser)?.let { c.defaultShowPswLogin = it }
        parse(AccountOrangeConfig.ORANGE_KEY_LOGIN_GUIDE_ONE_KEY_ENABLE, ::BooleanConfigParser)?.let { c.loginGuideOneKeyEnable = it }
        parse(AccountOrangeConfig.ORANGE_KEY_LOGIN_GUIDE_BOTTOM_SHEET_ENABLE, ::BooleanConfigParser)?.let { c.loginGuideBottomSheetEnable = it }
        parse(AccountOrangeConfig.ORANGE_KEY_MTOP_STAT_ENABLE, ::BooleanConfigParser)?.let { c.mtopStatEnable = it }
        // Stored as the raw string; it is not parsed here.
        read(AccountOrangeConfig.ORANGE_KEY_SILENCE_ENABLE)?.let { c.silenceLoginEnable = it }
        // Only an Int result is stored; any other result keeps the previous delay.
        read(AccountOrangeConfig.ORANGE_KEY_DELAY_INIT_QUERY_TIME)?.let { (InitDelayTimeIntConfig(it)() as? Int)?.let { v -> c.initDelayQueryTime = v } }
        read(AccountOrangeConfig.ORANGE_KEY_BIOMETRIC_LOGIN_ENABLE)?.let { c.biometricLoginEnable = it }
        // "7" stores 7, while "7d" fails toIntOrNull and is ignored; the getter falls back to 28
        // while nothing is stored.
        read(AccountOrangeConfig.ORANGE_KEY_BIOMETRIC_LOGIN_ACTIVATION_TIPS_DAY)?.toIntOrNull()?.let { c.biometricLoginActivationTipsDay = it }
        read(AccountOrangeConfig.ORANGE_KEY_BIOMETRIC_PROTOCOL_URL)?.let { c.biometricProtocolUrl = it }
        // Stored raw; the getters treat only "1" as on, so "true" reads as off.
        read(AccountOrangeConfig.ORANGE_KEY_LOGIN_PAGE_DEFAULT_SHOW_BIOMETRIC)?.let { c.loginPageDefaultShowBiometric = it }
        read(AccountOrangeConfig.ORANGE_KEY_LOGIN_GUIDE_DEFAULT_SHOW_BIOMETRIC)?.let { c.loginGuideDefaultShowBiometric = it }
        // The JSON is kept only when the parser returns a LoginGuideViewConfig; otherwise the
        // earlier config stays.
        read(AccountOrangeConfig.ORANGE_KEY_LOGIN_GUIDE_VIEW_CONFIG)?.let { json ->
            (LoginGuideViewConfigConfig12(json)() as? LoginGuideViewConfig)?.let { c.loginGuideViewConfig = it }
        }
        // Same rule as above: only a parsed LogCacheConfig replaces the held one.
        read(AccountOrangeConfig.ORANGE_KEY_LOG_CACHE_CONFIG)?.let { json ->
            (LogCacheConfig13(json)() as? LogCacheConfig)?.let { c.logCacheConfig = it }
        }
    }
}
