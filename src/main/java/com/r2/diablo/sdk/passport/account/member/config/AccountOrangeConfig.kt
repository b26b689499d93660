/*
 * Holds remotely delivered login settings for the passport account module and turns them into
 * yes/no answers for the login screens. Each nullable field is one remote setting, and the
 * accessor methods fall back to a default when a field is null. The four third-party login checks
 * also require a non-blank value in the container's environment config, which is read once through
 * a lazy property. The companion object supplies the string keys for these settings and default
 * JSON text for domains, license entries and second-party prompts, in three variants named JYM,
 * BIUBIU and JIUYOU.
 */
package com.r2.diablo.sdk.passport.account.member.config

import androidx.annotation.Keep
import com.r2.diablo.sdk.passport.account.base.log.LogCacheConfig
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.entity.LoginGuideViewConfig
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin

@Keep
data class AccountOrangeConfig @JvmOverloads constructor(
    var licenseList: List<LicenseInfo>? = null,
    var secondPartyLoginPrompt: List<SecondPartyLogin>? = null,
    var taobaoLoginShow: Boolean? = null,
    var alipayLoginShow: Boolean? = null,
    var wechatLoginShow: Boolean? = null,
    var qqLoginShow: Boolean? = null,
    var oneKeyLoginShow: Boolean? = null,
    var defaultShowPswLogin: Boolean? = null,
    var loginGuideOneKeyEnable: Boolean? = null,
    var loginGuideBottomSheetEnable: Boolean? = null,
    var memberDomain: List<String>? = null,
    var loginGuideViewConfig: LoginGuideViewConfig? = null,
    var logCacheConfig: LogCacheConfig? = null,
    var mtopStatEnable: Boolean? = true,
    var silenceLoginEnable: String? = "1",
    var initDelayQueryTime: Int? = 500,//init 延迟查询时间
    var biometricLoginEnable: String? = "1", // 生物认证功能开关
    var biometricLoginActivationTipsDay: Int? = 28, // 生物识别登录激活 tips 显示天数
    var loginPageDefaultShowBiometric: String? = "0", // 账号登录页是否默认展示生物识别入口 0: 默认不展示 1:默认展示
    var loginGuideDefaultShowBiometric: String? = "1", // 登录引导页是否展示生物识别tips
    var biometricProtocolUrl: String? = ""
) {

    /**
     * Everything here is static text: the remote-setting key names and the default JSON strings
     * handed out through plain getters. Nothing in this class parses those JSON strings.
     */
    companion object {
        /**
         * JSON array of seven host names. The whitespace-only line before the closing bracket does
         * not break the array syntax.
         */
        private const val DEFAULT_DOMAIN = "[\n" +
                "    \"pre-member.first-portal.example\",\n" +
                "    \"member.first-portal.example\",\n" +
                "    \"pre-member.second-portal.example\",\n" +
                "    \"member.second-portal.example\",\n" +
                "    \"member.intranet-portal.example\",\n" +
                "    \"pre-member.third-portal.example\",\n" +
                "    \"member.third-portal.example\"\n" +
                "    \n" +
                "]"

        /**
         * Four license entries, each an object with key, showName and url. The two platform
         * entries keyed PassUseragreement and PassPrivacyPolicy are identical in all three
         * variants, while useragreement and privacyPolicy point to variant-specific pages.
         */
        private const val DEFAULT_LICENSE_CONFIG_JYM = "[\n" +
                "    {\n" +
                "        \"key\":\"PassUseragreement\",\n" +
                "        \"showName\":\"《通行证平台手机账号服务协议》\",\n" +
                "        \"url\":\"https://render-se.first-portal.example/p/r/65aa3a74b22abf0f97dfe3fa/index\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"PassPrivacyPolicy\",\n" +
                "        \"showName\":\"《通行证平台手机账号隐私政策》\",\n" +
                "        \"url\":\"https://render-se.first-portal.example/p/r/65aa3c72cfc0861f8c7e93c5/index\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"useragreement\",\n" +
                "        \"showName\":\"《用户服务协议》\",\n" +
                "        \"url\":\"https://tg.second-portal.example/p/r/628ef8a2c56f0b0960daa815\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"privacyPolicy\",\n" +
                "        \"showName\":\"《隐私政策》\",\n" +
                "        \"url\":\"https://tg.second-portal.example/p/r/628ef9cc23c34d090a7978d4\"\n" +
                "    }\n" +
                "]"

        /**
         * Three second-party entries, each with a bizId and a name. Every variant holds the same
         * three bizIds and only their order changes; here jym comes first.
         */
        private const val DEFAULT_SECOND_PARTY_PROMPT_JYM = "[\n" +
                "    {\n" +
                "        \"bizId\":\"jym\",\n" +
                "        \"name\":\"应用甲\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"bizId\":\"gamemanager\",\n" +
                "        \"name\":\"应用乙\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"bizId\":\"biubiu\",\n" +
                "        \"name\":\"应用丙\"\n" +
                "    }\n" +
                "]"

        /**
         * Same four keys as the JYM license list, and only the url values of useragreement and
         * privacyPolicy differ.
         */
        private const val DEFAULT_LICENSE_CONFIG_BIUBIU = "[\n" +
                "    {\n" +
                "        \"key\":\"PassUseragreement\",\n" +
                "        \"showName\":\"《通行证平台手机账号服务协议》\",\n" +
                "        \"url\":\"https://render-se.first-portal.example/p/r/65aa3a74b22abf0f97dfe3fa/index\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"PassPrivacyPolicy\",\n" +
                "        \"showName\":\"《通行证平台手机账号隐私政策》\",\n" +
                "        \"url\":\"https://render-se.first-portal.example/p/r/65aa3c72cfc0861f8c7e93c5/index\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"useragreement\",\n" +
                "        \"showName\":\"《用户服务协议》\",\n" +
                "        \"url\":\"https://www.third-portal.example/public/agreement.html\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"privacyPolicy\",\n" +
                "        \"showName\":\"《隐私政策》\",\n" +
                "        \"url\":\"https://www.third-portal.example/public/private.html\"\n" +
                "    }\n" +
                "]"


        /**
         * Same entries as the JYM prompt, reordered so that biubiu is first and jym is last.
         */
        private const val DEFAULT_SECOND_PARTY_PROMPT_BIUBIU = "[\n" +
                "    {\n" +
                "        \"bizId\":\"biubiu\",\n" +
                "        \"name\":\"应用丙\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"bizId\":\"gamemanager\",\n" +
                "        \"name\":\"应用乙\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"bizId\":\"jym\",\n" +
                "        \"name\":\"应用甲\"\n" +
                "    }\n" +
                "]"

        /**
         * Same four keys again, but here the useragreement and privacyPolicy entries carry their
         * own showName text as well as their own url.
         */
        private const val DEFAULT_LICENSE_CONFIG_JIUYOU = "[\n" +
                "    {\n" +
                "        \"key\":\"PassUseragreement\",\n" +
                "        \"showName\":\"《通行证平台手机账号服务协议》\",\n" +
                "        \"url\":\"https://render-se.first-portal.example/p/r/65aa3a74b22abf0f97dfe3fa/index\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"PassPrivacyPolicy\",\n" +
                "        \"showName\":\"《通行证平台手机账号隐私政策》\",\n" +
                "        \"url\":\"https://render-se.first-portal.example/p/r/65aa3c72cfc0861f8c7e93c5/index\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"useragreement\",\n" +
                "        \"showName\":\"《应用乙用户协议》\",\n" +
                "        \"url\":\"https://www.first-portal.example/tpl/pc/app/legalnotice.html\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"key\":\"privacyPolicy\",\n" +
                "        \"showName\":\"《应用乙隐私政策》\",\n" +
                "        \"url\":\"https://www.first-portal.example/tpl/pc/app/private.html\"\n" +
                "    }\n" +
                "]"


        /**
         * Order here is gamemanager, then biubiu, then jym.
         */
        private const val DEFAULT_SECOND_PARTY_PROMPT_JIUYOU = "[\n" +
                "    {\n" +
                "        \"bizId\":\"gamemanager\",\n" +
                "        \"name\":\"应用乙\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"bizId\":\"biubiu\",\n" +
                "        \"name\":\"应用丙\"\n" +
                "    },\n" +
                "    {\n" +
                "        \"bizId\":\"jym\",\n" +
                "        \"name\":\"应用甲\"\n" +
                "    }\n" +
                "]"


        /**
         * These getters expose the private constants and return the same string on every call.
         */
        fun getDefaultDomain() = DEFAULT_DOMAIN
        fun getDefaultLicenseConfigJym() = DEFAULT_LICENSE_CONFIG_JYM

        fun getDefaultSecondPartyPromptJym() = DEFAULT_SECOND_PARTY_PROMPT_JYM
        fun getDefaultLicenseConfigBiubiu() = DEFAULT_LICENSE_CONFIG_BIUBIU

        fun getDefaultSecondPartyPromptBiubiu() = DEFAULT_SECOND_PARTY_PROMPT_BIUBIU

        fun getDefaultLicenseConfigJiuyou() = DEFAULT_LICENSE_CONFIG_JIUYOU

        fun getDefaultSecondPartyPromptJiuyou() = DEFAULT_SECOND_PARTY_PROMPT_JIUYOU

        /**
         * 用户协议key
         */
        const val ORANGE_KEY_LICENSE_LIST = "licenseList"
        /**
         * 二方平台登录提示key
         */
        const val ORANGE_KEY_SECOND_PARTY_LOGIN_PROMPT = "secondPartyLoginPrompt"
        /**
         * 淘宝登录是否显示key
         */
        const val ORANGE_KEY_TAOBAO_LOGIN_SHOW = "taobaoLoginShow"
        /**
         * 支付宝登录是否显示key
         */
        const val ORANGE_KEY_ALIPAY_LOGIN_SHOW = "alipayLoginShow"
        /**
         * 微信登录是否显示key
         */
        const val ORANGE_KEY_WECHAT_LOGIN_SHOW = "wechatLoginShow"
        /**
         * QQ登录是否显示key
         */
        const val ORANGE_KEY_QQ_LOGIN_SHOW = "qqLoginShow"
        /**
         * 一键登录是否显示key
         */
        const val ORANGE_KEY_ONE_KEY_LOGIN_SHOW = "oneKeyLoginShow"
        /**
         * 默认展示密码登录key
         */
        const val ORANGE_KEY_DEFAULT_SHOW_PSW_LOGIN = "close_first_show_password_control"
        /**
         * 登录是否显示密码登录key
         */
        const val ORANGE_KEY_LOGIN_SHOW_PWD_LOGIN = "one_key_login_new_guide"
        /**
         * 登录引导一键登录key
         */
        const val ORANGE_KEY_LOGIN_GUIDE_ONE_KEY_ENABLE = "login_float_guide_one_key_enable"
        /**
         * 登录引导BottomSheet展示key
         */
        const val ORANGE_KEY_LOGIN_GUIDE_BOTTOM_SHEET_ENABLE = "login_float_guide_bottom_sheet_enable"
        /**
         * 通行证服务端域名key
         */
        const val ORANGE_KEY_MEMBER_DOMAIN_LIST= "member_domain_list"
        /**
         * 日志缓存配置key
         */
        const val ORANGE_KEY_LOG_CACHE_CONFIG = "log_cache_config"
        /**
         * 是否上报mtop接口指标，默认是
         */
        const val ORANGE_KEY_MTOP_STAT_ENABLE = "mtop_stat_enable"
        /**
         * 静默登录开关：0 屏蔽； 1 开启
         */
        const val ORANGE_KEY_SILENCE_ENABLE = "silent_login_ticket_switch"
        /**
         * 延迟查询时间key
         */
        const val ORANGE_KEY_DELAY_INIT_QUERY_TIME = "init_delay_query_time"

        /**
         * 生物识别相关配置：
         * 1. biometric_login_enable: 是否开启生物识别登录功能
         * 2. biometric_login_activation_tips_day: 生物识别登录激活 tips 显示天数
         * 3. biometric_protocol_url: 生物识别协议地址
         * 4. login_page_default_show_biometric: 账号登录页是否默认展示生物识别入口
         * 5. login_guide_default_show_biometric: 登录引导页是否展示生物识别tips
         */
        const val ORANGE_KEY_BIOMETRIC_LOGIN_ENABLE = "biometric_login_enable"
        /**
         * These keys pair with the biometric fields in the constructor. The string switches among
         * them use "0" and "1", as the field comments describe.
         */
        const val ORANGE_KEY_BIOMETRIC_LOGIN_ACTIVATION_TIPS_DAY = "biometric_login_activation_tips_day"
        const val ORANGE_KEY_BIOMETRIC_PROTOCOL_URL = "biometric_protocol_url"
        const val ORANGE_KEY_LOGIN_PAGE_DEFAULT_SHOW_BIOMETRIC = "login_page_default_show_biometric"
        const val ORANGE_KEY_LOGIN_GUIDE_DEFAULT_SHOW_BIOMETRIC = "login_guide_default_show_biometric"
        /**
         * 登录引导视图配置信息
         */
        const val ORANGE_KEY_LOGIN_GUIDE_VIEW_CONFIG = "login_guide_view_config"
    }


    /**
     * Read once on first use and cached for the life of this instance, using lazy's default
     * synchronized initialization. If the container config is missing or getContainerConfig
     * throws, the value stays null, and later changes to the container config are not seen by this
     * instance. Because this property sits outside the constructor, copy() builds a fresh lazy
     * that reads the config again.
     */
    private val envConfig by lazy {
        // The catch turns any Exception into null, which makes all four third-party login checks
        // answer false instead of passing the error on.
        try {
            return@lazy PassportEntry.getContainerConfig()?.envConfig
        }catch (e:Exception){
            return@lazy null
        }
    }


    /**
     * The constructor already defaults this to 500, but the field is a nullable var and can be set
     * to null, so 500 is repeated here. For example, null gives 500 and 0 gives 0.
     */
    fun getInitDelayQueryTimeOrDefault():Int{
        return initDelayQueryTime?: 500
    }
    /**
     * Two gates apply: the environment must carry a non-blank login config for this channel, and
     * then the remote flag decides, with null counting as shown. For example, an env value of ""
     * gives false whatever the flag; a set env value with alipayLoginShow null gives true;
     * alipayLoginShow false gives false.
     */
    fun isShowAlipayLogin(): Boolean {
        val envAliPayConfig = envConfig?.alipayLoginConfig
        // isNullOrBlank covers a null envConfig as well as a missing or whitespace-only value, so
        // the remote flag cannot switch on a channel the environment has not configured.
        if (envAliPayConfig.isNullOrBlank()){
            return false
        }
        return alipayLoginShow?:true
    }
    /**
     * Same two-gate rule as the check above, using this channel's own environment value and flag.
     */
    fun isShowQQLogin(): Boolean {
        val envQQConfig = envConfig?.qqLoginConfig
        if (envQQConfig.isNullOrBlank()){
            return false
        }
        return qqLoginShow?:true
    }
    /**
     * Same two-gate rule, with its own environment value and the taobaoLoginShow flag.
     */
    fun isShowTaobaoLogin(): Boolean {
        val envTaobaoConfig = envConfig?.taobaoLoginConfig
        if (envTaobaoConfig.isNullOrBlank()){
            return false
        }
        return taobaoLoginShow?:true
    }
    /**
     * Same two-gate rule, with its own environment value and the wechatLoginShow flag.
     */
    fun isShowWechatLogin(): Boolean {
        val envWechatConfig = envConfig?.wechatLoginConfig
        if (envWechatConfig.isNullOrBlank()){
            return false
        }
        return wechatLoginShow?:true
    }
    /**
     * These switches need no environment value: a null field falls back to true, so only an
     * explicit false turns them off.
     */
    fun isDefaultShowPswLogin(): Boolean = defaultShowPswLogin?:true
    /**
     * Its constructor default is already true, so null is the only case where the fallback
     * applies.
     */
    fun isMtopStatEnable() = mtopStatEnable?:true
    fun isShowOneKeyLogin(): Boolean = oneKeyLoginShow?:true
    /**
     * This switch is a String, not a Boolean. Only exactly "1" enables it, so null, "0", "true" or
     * " 1" all disable it, while the constructor default "1" leaves it on.
     */
    fun isSilenceLoginEnable(): Boolean = silenceLoginEnable == "1"
    /**
     * Both login-guide switches follow the null-means-true rule and return Boolean through type
     * inference.
     */
    fun loginGuideBottomSheetEnable() = loginGuideBottomSheetEnable ?: true
    fun loginGuideOneKeyEnable() = loginGuideOneKeyEnable ?: true
}
