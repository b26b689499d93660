/*
 * Keeps one shared UikitConfig, starting from a default-built one; setConfig and updateConfig both
 * replace it, and getConfig returns the last one set.
 */
package com.r2.diablo.oneprivacy.impl.uikit

internal class UikitConfigHolder {

    companion object {
        private var config: UikitConfig = UikitConfig(UikitConfig.Builder())

        fun getConfig(): UikitConfig {
            return config
        }

        /**
         * Lets Java callers reach this without going through Companion.
         */
        @JvmStatic
        fun setConfig(uikitConfig: UikitConfig) {
            updateConfig(uikitConfig)
        }

        fun updateConfig(uikitConfig: UikitConfig) {
            config = uikitConfig
        }
    }

}
