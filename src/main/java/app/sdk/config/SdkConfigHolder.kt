/*
 * Supplies the default event config, read from ConfigStore under one key.
 */
package app.sdk.config

import config.ConfigKey
import store.ConfigStore
import sdk.tracker.TimeoutConfig

object SdkConfigHolder {


    @JvmStatic
    fun getDefaultConfig(): OpenSdkConfig {

        // A stored config is used when present; otherwise a new OpenSdkConfig is returned.
        val defaultConfig = ConfigStore.getInstance().get("open_sdk_default_event_config", OpenSdkConfig::class.java, OpenSdkConfig())
        if (defaultConfig != null) {
            return defaultConfig
        }
        return OpenSdkConfig()

    }

    /**
     * If nothing is stored, open is 1, the blacklist is empty and the timeout config is default.
     */
    class OpenSdkConfig {
        @ConfigKey("open")
        val open = 1

        @ConfigKey("event_black_list")
        val eventBlackList: List<String> = emptyList()

        @ConfigKey("config")
        val config: TimeoutConfig = TimeoutConfig()

    }
}
