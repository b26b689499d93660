package containerconfig

import android.content.Context
import com.r2.diablo.arch.component.navigation.Navigation

/**
 * The passport container's configuration as PassportAccountManager builds it from the app's
 * PassportContainerConfig and hands it to each IContainerEntry (PassportEntry keeps it).
 */
class ContainerConfig private constructor(
    private val context: Context,
    val pageType: Navigation.PageType,
    val isApplyAppContainer: Boolean,
    val sdkVersion: String,
    val sdkCode: String,
    val bizId: String,
    val appCode: String,
    val envConfig: EnvConfig,
) {
    val scene = Scene()
    val gameInfo = GameInfo()

    fun getContext(): Context = context

    /** With native pages off, the container opens its web pages instead. */
    fun isNativeDisabled(): Boolean = envConfig.nativeDisabled

    fun getOauthConfig(): EnvConfig = envConfig

    fun authSdkConfig(): AuthSdkConfig = AuthSdkConfig(envConfig.mobileAuthLicense)

    class Builder(
        private val context: Context,
        private val pageType: Navigation.PageType,
        private val applyAppContainer: Boolean,
        private val sdkVersion: String,
        private val sdkCode: String,
        private val bizId: String,
        private val appCode: String,
        private val envConfig: EnvConfig,
    ) {
        fun build(): ContainerConfig =
            ContainerConfig(context, pageType, applyAppContainer, sdkVersion, sdkCode, bizId, appCode, envConfig)
    }

    /** The app's environment: its id and the third-party logins it is set up for. */
    class EnvConfig(
        val envId: String = "",
        val alipayLoginConfig: String? = null,
        val qqLoginConfig: String? = null,
        val taobaoLoginConfig: String? = null,
        val wechatLoginConfig: String? = null,
        val wechatAppId: String? = null,
        val qqAppId: String? = null,
        val mobileAuthLicense: String = "",
        val nativeDisabled: Boolean = false,
    ) {
        fun isAlipayEnabled(): Boolean = !alipayLoginConfig.isNullOrBlank()
        fun isQqEnabled(): Boolean = !qqLoginConfig.isNullOrBlank()
        fun isTaobaoEnabled(): Boolean = !taobaoLoginConfig.isNullOrBlank()
        fun isWechatEnabled(): Boolean = !wechatLoginConfig.isNullOrBlank()
    }

    class Scene {
        var sceneCode: String? = null
        var gameId: String? = null
    }

    class GameInfo {
        var gameId: String? = null
    }

    class AuthSdkConfig(private val license: String) {
        fun license(): String = license
    }
}
