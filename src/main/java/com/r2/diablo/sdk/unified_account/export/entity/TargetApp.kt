/*
 * Defines the configuration for an integrating app (ids, names, a scheme host and a test-URL
 * template) and a registry of preset instances keyed by app code. Every accessor and method first
 * asks InstrumentAPI whether the dispatch hook for its id is supported; if so, it hands the call
 * and its arguments to that ISurgeon and returns the result instead of running its own body. Root
 * presets come from createApp, which turns nulls into empty strings and registers each one by
 * appCode. Variants come from the instance method create, which copies bizId and bizName and
 * inherits some fields from the parent. buildTestUrl fills a template's placeholder tokens to
 * produce a test-environment link.
 */
package com.r2.diablo.sdk.unified_account.export.entity

import android.net.Uri
import androidx.annotation.Keep
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import java.util.concurrent.ConcurrentHashMap

/**
 * 收敛接入应用配置
 */
@Keep
class TargetApp {

    /**
     * 接入方应用来源 ID
     */
    var bizId: String = ""
        set(value) {
            // This check runs before the store: when the hook for this id is supported, the value
            // goes to sFlag's dispatch and the backing field stays unchanged. Every setter below
            // follows the same pattern.
            if (InstrumentAPI.support(sFlag, "1178945737")) {
                sFlag?.`surgeon$dispatch`("1178945737", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
        get() {
            // When the hook is supported, the getter returns whatever the dispatch gives, cast to
            // String, without reading the field. Every getter and method in the class has this
            // shape, each with its own id.
            if (InstrumentAPI.support(sFlag, "234758477")) {
                return sFlag?.`surgeon$dispatch`("234758477", arrayOf<Any?>(this)) as String
            }
            return field
        }

    /**
     * 接入方应用来源名称
     */
    var bizName: String = ""
        set(value) {
            if (InstrumentAPI.support(sFlag, "2064151577")) {
                sFlag?.`surgeon$dispatch`("2064151577", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
        get() {
            if (InstrumentAPI.support(sFlag, "-1959487235")) {
                return sFlag?.`surgeon$dispatch`("-1959487235", arrayOf<Any?>(this)) as String
            }
            return field
        }

    /**
     * 接入应用来源唯一标识
     */
    var appCode: String = ""
        set(value) {
            if (InstrumentAPI.support(sFlag, "-2026520407")) {
                sFlag?.`surgeon$dispatch`("-2026520407", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
        get() {
            if (InstrumentAPI.support(sFlag, "-1260160403")) {
                return sFlag?.`surgeon$dispatch`("-1260160403", arrayOf<Any?>(this)) as String
            }
            return field
        }

    /**
     * 接入应用来源别名
     */
    var appCodeAlias: String = ""
        set(value) {
            if (InstrumentAPI.support(sFlag, "1706186085")) {
                sFlag?.`surgeon$dispatch`("1706186085", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
        get() {
            if (InstrumentAPI.support(sFlag, "1012034713")) {
                return sFlag?.`surgeon$dispatch`("1012034713", arrayOf<Any?>(this)) as String
            }
            return field
        }

    /**
     * 接入应用来源名称
     */
    var appName: String = ""
        set(value) {
            if (InstrumentAPI.support(sFlag, "150053579")) {
                sFlag?.`surgeon$dispatch`("150053579", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
        get() {
            if (InstrumentAPI.support(sFlag, "888261643")) {
                return sFlag?.`surgeon$dispatch`("888261643", arrayOf<Any?>(this)) as String
            }
            return field
        }

    /**
     * 接入应用 Scheme Host
     */
    var appSchemeHost: String? = ""
        set(value) {
            // Unlike the name fields, this one is nullable. create stores null here when no host
            // is passed, and buildTestUrl then skips the host substitution.
            if (InstrumentAPI.support(sFlag, "-1225812887")) {
                sFlag?.`surgeon$dispatch`("-1225812887", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
        get() {
            if (InstrumentAPI.support(sFlag, "-1780378195")) {
                return sFlag?.`surgeon$dispatch`("-1780378195", arrayOf<Any?>(this)) as String?
            }
            return field
        }

    /**
     * 接入方站点测试环境 URL，用于快速拼装联调 URL
     */
    var appTestUrl: String? = ""
        set(value) {
            // A null template makes buildTestUrl return null. createApp never stores null here,
            // because it turns a missing value into an empty string, and create inherits the
            // parent's value, so only a direct assignment of null produces it.
            if (InstrumentAPI.support(sFlag, "-198652725")) {
                sFlag?.`surgeon$dispatch`("-198652725", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
        get() {
            if (InstrumentAPI.support(sFlag, "-215442061")) {
                return sFlag?.`surgeon$dispatch`("-215442061", arrayOf<Any?>(this)) as String?
            }
            return field
        }

    /**
     * redirectUrl 缺少 scheme 时使用的替换值，用于测试环境联调 URL 拼装
     */
    var appTestRedirectUrlHost: String? = ""
        set(value) {
            // This value is read only when the redirect URL has no scheme. When it is null, such a
            // redirect is kept exactly as given.
            if (InstrumentAPI.support(sFlag, "-115742465")) {
                sFlag?.`surgeon$dispatch`("-115742465", arrayOf<Any?>(this, value))
                return
            }
            field = value
        }
        get() {
            if (InstrumentAPI.support(sFlag, "2027740351")) {
                return sFlag?.`surgeon$dispatch`("2027740351", arrayOf<Any?>(this)) as String?
            }
            return field
        }

    /**
     * 基于 appTestUrl 配置构造测试环境的联调 URL
     * @param pageType 页面类型
     * @param redirectUrl 引导业务页面 URL
     * @param title 引导页面 title
     * @param connectScene 场景 Scene Key
     */
    fun buildTestUrl(
        pageType: String,
        redirectUrl: String,
        title: String? = null,
        connectScene: String? = null
    ): String? {

        // The dispatch receives this plus all four arguments, including nulls from the default
        // parameters.
        if (InstrumentAPI.support(sFlag, "1823750396")) {
            return sFlag?.`surgeon$dispatch`("1823750396", arrayOf<Any?>(this, pageType, redirectUrl, title, connectScene)) as String?
        }

        // Only a null template yields null. An empty template is not rejected; it runs through
        // every replacement and comes back as an empty string.
        var testUrl = appTestUrl ?: return null

        // String.replace swaps every occurrence of the token. With a null appSchemeHost the host
        // token stays as literal text in the result, while an empty host (as createApp stores for
        // a missing value) simply removes it.
        appSchemeHost?.let { testUrl = testUrl.replace(PLACE_HOLDER_HOST, it) }
        // The page type is percent-encoded, so a value such as a b lands in the URL as a%20b.
        testUrl = testUrl.replace(PLACE_HOLDER_PAGE_TYPE, Uri.encode(pageType))
        // Parsing here only serves to read the scheme; a relative path such as /p/q parses with a
        // null scheme.
        var uri = Uri.parse(redirectUrl)
        // A redirect URL with no scheme is prefixed with appTestRedirectUrlHost.
        if (uri.scheme.isNullOrEmpty()) {
            // Trimming both sides joins the parts with exactly one slash: host H/ and redirect
            // /p/q give H/p/q, which is then reparsed.
            appTestRedirectUrlHost?.let { uri = Uri.parse(it.trimEnd('/') + "/" + redirectUrl.trimStart('/')) }
        }
        // The whole redirect URL is encoded as a single component, so its colon, slashes, ? and &
        // become percent escapes and cannot split the outer query string.
        testUrl = testUrl.replace(PLACE_HOLDER_REDIRECT_URL, Uri.encode(uri.toString()))
        // title is percent-encoded, and a null title becomes empty. connectScene goes in unencoded,
        // and a null value leaves its placeholder text in the URL.
        testUrl = testUrl.replace(PLACE_HOLDER_TITLE, Uri.encode(title ?: ""))
        // None of the preset templates below contains the scene token, so for them this step
        // changes nothing.
        if (connectScene != null) {
            testUrl = testUrl.replace(PLACE_HOLDER_CONNECT_SCENE, connectScene)
        }
        return Uri.parse(testUrl).toString()
    }

    /**
     * Derives a sibling configuration from this one and registers it in the shared map under
     * appCode, replacing any earlier entry with the same code.
     */
    fun create(
        appCode: String,
        appCodeAlias: String,
        appName: String? = null,
        appSchemeHost: String? = null,
        appTestUrl: String? = null,
        appTestRedirectUrlHost: String? = null
    ): TargetApp {
        if (InstrumentAPI.support(sFlag, "-1784901594")) {
            return sFlag?.`surgeon$dispatch`("-1784901594", arrayOf<Any?>(this, appCode, appCodeAlias, appName, appSchemeHost, appTestUrl, appTestRedirectUrlHost)) as TargetApp
        }
        // bizId and bizName always come from this instance. appName, appTestUrl and
        // appTestRedirectUrlHost fall back to this instance's values when the argument is null, so
        // passing null explicitly still inherits them.
        return TargetApp().also {
            it.bizId = bizId
            it.bizName = bizName
            it.appCode = appCode
            it.appCodeAlias = appCodeAlias
            it.appName = appName ?: this.appName
            // appSchemeHost has no fallback: leaving it out gives the variant a null host, which
            // buildTestUrl treats as having no host.
            it.appSchemeHost = appSchemeHost
            it.appTestUrl = appTestUrl ?: this.appTestUrl
            it.appTestRedirectUrlHost = appTestRedirectUrlHost ?: this.appTestRedirectUrlHost
        }.also { app ->
            targetAppMap[appCode] = app
        }
    }

    /**
     * Only the three identity fields are printed; the alias, app name and URLs are left out.
     */
    override fun toString(): String {
        if (InstrumentAPI.support(sFlag, "-1609355807")) {
            return sFlag?.`surgeon$dispatch`("-1609355807", arrayOf<Any?>(this)) as String
        }
        return "TargetApp(bizId='$bizId', bizName='$bizName', appCode='$appCode')"
    }

    /**
     * Properties here initialize in declaration order, so anything a later initializer reads must
     * be declared above it.
     */
    companion object {

        // 热修复分发入口，由外部注入
        @Transient
        private var sFlag: ISurgeon? = null

        /**
         * This is a separate dispatch hook for getDefault, appMap and createApp, while the preset
         * getters and instance members check sFlag.
         */
        @Transient
        private var sFactoryFlag: ISurgeon? = null

        /**
         * Without dispatch, this returns the same instance that the jiuYou getter returns.
         */
        fun getDefault(): TargetApp {
            if (InstrumentAPI.support(sFactoryFlag, "-679744957")) {
                return sFactoryFlag?.`surgeon$dispatch`("-679744957", arrayOf<Any?>(this)) as TargetApp
            }
            return JiuYou
        }

        // 根据 Code 获取接入方信息
        val appMap: ConcurrentHashMap<String, TargetApp>
            get() {
                // Returns the live registry itself, not a copy, so puts and removes by callers
                // change what every later lookup sees.
                if (InstrumentAPI.support(sFactoryFlag, "109774529")) {
                    return sFactoryFlag?.`surgeon$dispatch`("109774529", arrayOf<Any?>(this)) as ConcurrentHashMap<String, TargetApp>
                }
                return targetAppMap
            }

        // 九游
        @JvmStatic
        val jiuYou: TargetApp
            get() {
                // The preset getters pass an empty argument array to the dispatch, whereas
                // instance accessors pass this.
                if (InstrumentAPI.support(sFlag, "-1371293125")) {
                    return sFlag?.`surgeon$dispatch`("-1371293125", arrayOf<Any?>()) as TargetApp
                }
                return JiuYou
            }
        @JvmStatic
        val jiuYouH5: TargetApp
            get() {
                if (InstrumentAPI.support(sFlag, "-178595410")) {
                    return sFlag?.`surgeon$dispatch`("-178595410", arrayOf<Any?>()) as TargetApp
                }
                return JiuYouH5
            }

        @JvmStatic
        val jiuYouWeChatMini: TargetApp
            get() {
                if (InstrumentAPI.support(sFlag, "228306110")) {
                    return sFlag?.`surgeon$dispatch`("228306110", arrayOf<Any?>()) as TargetApp
                }
                return JiuYouWeChatMini
            }

        @JvmStatic
        val jiuYouSdk: TargetApp
            get() {
                if (InstrumentAPI.support(sFlag, "-27522645")) {
                    return sFlag?.`surgeon$dispatch`("-27522645", arrayOf<Any?>()) as TargetApp
                }
                return JiuYouSdk
            }

        // 啾啾
        @JvmStatic
        val jiuJiu: TargetApp
            get() {
                if (InstrumentAPI.support(sFlag, "-1858640220")) {
                    return sFlag?.`surgeon$dispatch`("-1858640220", arrayOf<Any?>()) as TargetApp
                }
                return JiuJiu
            }

        // biubiu
        @JvmStatic
        val biuBiu: TargetApp
            get() {
                if (InstrumentAPI.support(sFlag, "-1071421020")) {
                    return sFlag?.`surgeon$dispatch`("-1071421020", arrayOf<Any?>()) as TargetApp
                }
                return BiuBiu
            }
        @JvmStatic
        val biuBiuH5: TargetApp
            get() {
                if (InstrumentAPI.support(sFlag, "235688663")) {
                    return sFlag?.`surgeon$dispatch`("235688663", arrayOf<Any?>()) as TargetApp
                }
                return BiuBiuH5
            }

        // 交易猫
        @JvmStatic
        val jiaoYiMao: TargetApp
            get() {
                if (InstrumentAPI.support(sFlag, "1666890910")) {
                    return sFlag?.`surgeon$dispatch`("1666890910", arrayOf<Any?>()) as TargetApp
                }
                return JiaoYiMao
        }
        // 交易猫-高客
        @JvmStatic
        val jiaoYiMaoGaoKe: TargetApp
            get() {
                if (InstrumentAPI.support(sFlag, "1358287155")) {
                    return sFlag?.`surgeon$dispatch`("1358287155", arrayOf<Any?>()) as TargetApp
                }
                return JiaoYiMaoGaoKe
            }

        // 交易猫-打手
        @JvmStatic
        val jiaoYiMaoBeaters: TargetApp
            get() {
                if (InstrumentAPI.support(sFlag, "-1770089102")) {
                    return sFlag?.`surgeon$dispatch`("-1770089102", arrayOf<Any?>()) as TargetApp
                }
                return JiaoYiMaoBeaters
            }
        @JvmStatic
        val jiaoYiMaoH5: TargetApp
            get() {
                if (InstrumentAPI.support(sFlag, "-1061499055")) {
                    return sFlag?.`surgeon$dispatch`("-1061499055", arrayOf<Any?>()) as TargetApp
                }
                return JiaoYiMaoH5
            }
        @JvmStatic
        val jiaoYiMaoH5JiuYou: TargetApp
            get() {
                if (InstrumentAPI.support(sFlag, "-507981336")) {
                    return sFlag?.`surgeon$dispatch`("-507981336", arrayOf<Any?>()) as TargetApp
                }
                return JiaoYiMaoH5JiuYou
            }
        @JvmStatic
        val jiaoYiMaoH5XianYu: TargetApp
        get() {
                if (InstrumentAPI.support(sFlag, "1123559959")) {
                    return sFlag?.`surgeon$dispatch`("1123559959", arrayOf<Any?>()) as TargetApp
                }
                return JiaoYiMaoH5XianYu
            }
        @JvmStatic
        val jiaoYiMaoAliPlayMini: TargetApp
            get() {
                if (InstrumentAPI.support(sFlag, "1269475225")) {
                    return sFlag?.`surgeon$dispatch`("1269475225", arrayOf<Any?>()) as TargetApp
                }
                return JiaoYiMaoAliPlayMini
            }

        /**
         * Declared above the presets because createApp and create write into it while those
         * presets initialize; if it were declared after them, it would still be null at that
         * point.
         */
        private val targetAppMap = ConcurrentHashMap<String, TargetApp>()

        /**
         * Builds a root configuration. Every null argument becomes an empty string, so an instance
         * made this way holds no null fields.
         */
        fun createApp(
            bizId: String? = null,
            bizName: String? = null,
            appCode: String?,
            appCodeAlias: String? = null,
            appName: String?,
            appSchemeHost: String? = null,
            appTestUrl: String? = null,
            appTestRedirectUrlHost: String? = null
        ): TargetApp {
            if (InstrumentAPI.support(sFactoryFlag, "1252549533")) {
                return sFactoryFlag?.`surgeon$dispatch`("1252549533", arrayOf<Any?>(this, bizId, bizName, appCode, appCodeAlias, appName, appSchemeHost, appTestUrl, appTestRedirectUrlHost)) as TargetApp
            }
            return TargetApp().also {
                it.bizId = bizId ?: ""
                it.bizName = bizName ?: ""
                it.appCode = appCode ?: ""
                it.appCodeAlias = appCodeAlias ?: ""
                it.appName = appName ?: ""
                it.appSchemeHost = appSchemeHost ?: ""
                it.appTestUrl = appTestUrl ?: ""
                it.appTestRedirectUrlHost = appTestRedirectUrlHost ?: ""
            }.also { app ->
                if (appCode != null) {
                    // A null appCode still yields an instance with an empty code, but that
                    // instance is not registered. A repeated code overwrites the earlier entry.
                    // The write goes through the appMap getter, so a dispatched getter can
                    // redirect it.
                    appMap[appCode] = app
                }
            }
        }

        /**
         * These are the tokens buildTestUrl looks for in appTestUrl templates. Replacement is
         * plain text matching, so templates must spell them exactly.
         */
        private const val PLACE_HOLDER_HOST: String = "PLACE_HOLDER_HOST"
        private const val PLACE_HOLDER_PAGE_TYPE: String = "PLACE_HOLDER_PAGE_TYPE"
        private const val PLACE_HOLDER_TITLE: String = "PLACE_HOLDER_TITLE"
        private const val PLACE_HOLDER_REDIRECT_URL: String = "PLACE_HOLDER_REDIRECT_URL"
        private const val PLACE_HOLDER_CONNECT_SCENE: String = "PLACE_HOLDER_CONNECT_SCENE"

        /**
         * Root presets are created and registered while the companion initializes, so the registry
         * holds them only once that initialization has run.
         */
        private val JiuYou = createApp(
            bizId = "jiuyou",
            bizName = "九游",
            appCode = "JIUYOU_ANDROID_APP",
            appCodeAlias = "九游APP安卓主端",
            appName = "九游",
            appSchemeHost = "brivovia://web.9game.cn/share",
            appTestUrl = "$PLACE_HOLDER_HOST?pageType=$PLACE_HOLDER_PAGE_TYPE&url=$PLACE_HOLDER_REDIRECT_URL&title=$PLACE_HOLDER_TITLE",
            appTestRedirectUrlHost = "https://account-test.example"
        )
        private val JiuJiu = createApp(
            bizId = "jiujiu",
            bizName = "啾啾",
            appCode = "JIUJIU_ANDROID_APP",
            appCodeAlias = "啾啾APP安卓主端",
            appName = "啾啾",
            appSchemeHost = "pffgame://com.selberix.chill",
            appTestUrl = "$PLACE_HOLDER_HOST?pageType=$PLACE_HOLDER_PAGE_TYPE&url=$PLACE_HOLDER_REDIRECT_URL&title=$PLACE_HOLDER_TITLE",
            appTestRedirectUrlHost = "https://account-test.example"
        )
        /**
         * Each derived preset must come after its parent, because create reads the parent's
         * fields. These copy the parent's bizId, bizName and test settings, but get a null
         * appSchemeHost because none is passed.
         */
        private val JiuYouH5 =
            JiuYou.create(appCode = "JIUYOU_H5", appCodeAlias = "九游h5端", appName = "九游")
        private val JiuYouWeChatMini =
            JiuYou.create(appCode = "JIUYOU_WECHAT_MINI", appCodeAlias = "九游微信小程序", appName = "微信")
        private val JiuYouSdk =
            JiuYou.create(appCode = "JIUYOU_ANDROID_SDK", appCodeAlias = "九游联运SDK", appName = "九游联运游戏")
        /**
         * This template uses a different query name for the page parameter, but the placeholder
         * tokens are the same, so buildTestUrl handles it in the same way.
         */
        private val BiuBiu = createApp(
            bizId = "biubiu",
            bizName = "BIUBIU加速器",
            appCode = "BIUBIU_ANDROID_APP",
            appCodeAlias = "BIUBIU安卓主端",
            appName = "biubiu加速器",
            appSchemeHost = "biubiu://m.biubiu001.com",
            appTestUrl = "$PLACE_HOLDER_HOST?pageAlias=$PLACE_HOLDER_PAGE_TYPE&url=$PLACE_HOLDER_REDIRECT_URL&title=$PLACE_HOLDER_TITLE",
            appTestRedirectUrlHost = "https://account-test-b.example"
        )
        private val BiuBiuH5 =
            BiuBiu.create(appCode = "BIUBIU_H5", appCodeAlias = "BIUBIU-h5端", appName = "biubiu加速器")
        private val JiaoYiMao = createApp(
            bizId = "jiaoyimao",
            bizName = "交易猫",
            appCode = "JYM_ANDROID_APP",
            appCodeAlias = "交易猫安卓主端",
            appName = "交易猫",
            appSchemeHost = "jiaoyimao://com.gallafen.mall",
            appTestUrl = "$PLACE_HOLDER_HOST?pageType=$PLACE_HOLDER_PAGE_TYPE&url=$PLACE_HOLDER_REDIRECT_URL&title=$PLACE_HOLDER_TITLE",
            appTestRedirectUrlHost = "https://account-test-c.example"
        )
        /**
         * Passing appTestUrl = null does not clear the template: create falls back to the
         * parent's, so this variant still builds test URLs, using its own scheme host.
         */
        private val JiaoYiMaoGaoKe = JiaoYiMao.create(
            appCode = "JYM_ANDROID_APP_GAOKE",
            appCodeAlias = "交易猫安卓高客端",
            appName = "探号",
            appSchemeHost = "tanhao://com.vip.mall",
            appTestUrl = null
        )
        /**
         * No scheme host is passed, so buildTestUrl for this variant leaves the host token in the
         * URL as text.
         */
        private val JiaoYiMaoBeaters = JiaoYiMao.create(
            appCode = "JYM_ANDROID_APP_BOOSTER",
            appCodeAlias = "交易猫安卓打手端",
            appName = "代练"
        )
        private val JiaoYiMaoH5JiuYou =
            JiaoYiMao.create(appCode = "JYM_H5_JIUYOU", appCodeAlias = "交易猫-九游端", appName = "九游")
        private val JiaoYiMaoH5XianYu =
            JiaoYiMao.create(appCode = "JYM_H5_XIANYU", appCodeAlias = "交易猫-闲鱼端", appName = "闲鱼")
        private val JiaoYiMaoH5 =
            JiaoYiMao.create(appCode = "JYM_H5", appCodeAlias = "交易猫h5端", appName = "交易猫")
        /**
         * This variant supplies its own scheme host and a template with different query names, and
         * it inherits the redirect host from its parent.
         */
        private val JiaoYiMaoAliPlayMini =
            JiaoYiMao.create(
                appCode = "JYM_ALIPAY_MINI",
                appCodeAlias = "交易猫支付宝小程序",
                appName = "支付宝",
                appSchemeHost = "alipays://platformapi/startapp",
                appTestUrl = "$PLACE_HOLDER_HOST?appId=YOUR_ALIPAY_APP_ID&page=$PLACE_HOLDER_PAGE_TYPE&redirectUrl=$PLACE_HOLDER_REDIRECT_URL&title=$PLACE_HOLDER_TITLE"
            )
    }
}
