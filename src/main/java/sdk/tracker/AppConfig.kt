package sdk.tracker

/**
 * App config
 *
 * @property appId app id 三方申请
 * @property isAutoStart  是否init后自动start
 */
class AppConfig private constructor(
    val appId: String,
    val isAutoStart: Boolean
) {

    /**
     * There is no setter for appId; it can only be given through this constructor.
     */
    class Builder(
        private var appId: String = "YOUR_APP_ID",
        private var autoStart: Boolean = false
    ) {

        fun setAutoStart(autoStart: Boolean) = apply { this.autoStart = autoStart }

        fun build() = AppConfig(appId, autoStart)
    }

}
