/*
 * Immutable IM SDK settings that can only be created through the nested Builder, whose setters
 * each return the builder for chaining. Unset options default to the ONLINE environment, not
 * debuggable, null strings and token provider, and an empty plugin list. The context provider is
 * the only required argument and is exposed through a getter rather than a public property.
 */
package app.im

import app2.ImSdkModule
import com.gallafen.gcmall.imsdk.export.config.IMEnv
import im.token.TokenRefresher

/**
 * 配置
 */
class ImConfig private constructor(
    private val contextProvider: ContextProvider,
    val env: IMEnv,
    val isDebuggable: Boolean,
    val appId: String?,
    val utdid: String?,
    val appName: String?,
    val appVersion: String?,
    val imageAccessMode: String?,
    val tokenProvider: TokenRefresher?,
    val sdkPluginList: List<ImSdkModule>

) {

    fun getContextProvider(): ContextProvider = contextProvider

    /**
     * Because it is a data class, the Builder gets equals, hashCode and copy over all ten
     * parameters, so copy() can create a variant builder.
     */
    data class Builder(
        private var contextProvider: ContextProvider,

        private var debuggable: Boolean = false,

        private var appId: String? = null,

        private var utdid: String? = null,

        private var appName: String? = null,

        private var appVersion: String? = null,

        private var imageAccessMode: String? = null,

        private var tokenProvider: TokenRefresher? = null,

        private var env: IMEnv = IMEnv.ONLINE,

        private var sdkPluginList: List<ImSdkModule> = emptyList()
    ) {


        fun setDebuggable(debuggable: Boolean) = apply {
            this.debuggable = debuggable
        }

        fun setAppId(appId: String?) = apply {
            this.appId = appId
        }

        fun setUtdid(utdid: String?) = apply {
            this.utdid = utdid
        }

        fun setAppName(appName: String?) = apply {
            this.appName = appName
        }

        fun setAppVersion(appVersion: String?) = apply {
            this.appVersion = appVersion
        }

        fun setImageAccessMode(imageAccessMode: String?) = apply {
            this.imageAccessMode = imageAccessMode
        }

        fun setTokenProvider(tokenProvider: TokenRefresher?) = apply {
            this.tokenProvider = tokenProvider
        }

        fun setEnv(env: IMEnv) = apply {
            this.env = env
        }

        fun setSdkPluginList(sdkPluginList: List<ImSdkModule>) = apply {
            this.sdkPluginList = sdkPluginList
        }

        /**
         * Reads the builder's values at the moment of the call, so one builder can build several
         * configs, and later setter calls do not change configs already built.
         */
        fun build(): ImConfig {
            return ImConfig(
                contextProvider,
                env,
                debuggable,
                appId,
                utdid,
                appName,
                appVersion,
                imageAccessMode,
                tokenProvider,
                sdkPluginList
            )
        }

    }

}
