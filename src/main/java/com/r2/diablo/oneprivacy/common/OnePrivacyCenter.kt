/*
 * Keeps one process-wide OnePrivacyCenter, created on the first getInstance call. Its configure
 * call starts from a default PrivacyConfig, then overrides only the parts passed in and pushes
 * each supplied part to UikitConfigHolder or PrivacyFacade.init.
 */
package com.r2.diablo.oneprivacy.common

import com.r2.diablo.oneprivacy.impl.uikit.UikitConfig
import com.r2.diablo.oneprivacy.impl.uikit.UikitConfigHolder
import com.r2.diablo.oneprivacy.protocol.PrivacyFacade
import com.r2.diablo.oneprivacy.protocol.ProtocolConfig

class OnePrivacyCenter {
    private var config: PrivacyConfig? = null

    fun configure(
        privacyUikitConfig: UikitConfig? = null,
        privacyProtocolConfig: ProtocolConfig? = null,
    ) {
        // Defaults are built once and reused, so earlier overrides survive a later call that
        // passes null.
        if (config == null) {
            config = PrivacyConfig.Builder().build()
        }
        if (privacyUikitConfig != null) {
            config?.uikitConfig = privacyUikitConfig
            UikitConfigHolder.setConfig(privacyUikitConfig)
        }
        if (privacyProtocolConfig != null) {
            config?.protocolConfig = privacyProtocolConfig
            PrivacyFacade.init(privacyProtocolConfig)
        }
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls share one instance.
         */
        private val instanceLazy: Lazy<OnePrivacyCenter> = lazy {
            OnePrivacyCenter()
        }

        @JvmStatic
        fun getInstance(): OnePrivacyCenter {
            return instanceLazy.value
        }
    }
}
