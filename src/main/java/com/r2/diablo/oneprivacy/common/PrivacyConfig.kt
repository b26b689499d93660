/*
 * Bundles protocol and UI kit settings. The Builder has no setters, so every build gives a default
 * ProtocolConfig and a UikitConfig whose state view loads the protocol layout. Callers swap either
 * one afterwards through the mutable properties.
 */
package com.r2.diablo.oneprivacy.common

import com.r2.diablo.oneprivacy.impl.uikit.StateViewConfig
import com.r2.diablo.oneprivacy.impl.uikit.UikitConfig
import com.r2.diablo.oneprivacy.protocol.ProtocolConfig
import com.r2.diablo.oneprivacy.protocol.ProtocolLayoutIds

class PrivacyConfig private constructor(builder: Builder) {
    var protocolConfig: ProtocolConfig = builder.protocolConfig

    var uikitConfig: UikitConfig = builder.uikitConfig

    class Builder {
        val protocolConfig: ProtocolConfig = ProtocolConfig.Builder()
            .build()
        val uikitConfig: UikitConfig = UikitConfig.Builder()
            .setStateViewResource(
                StateViewConfig.Builder()
                    .setLoadingLayoutId(ProtocolLayoutIds.protocolLayoutRes)
                    .build()
            ).build()

        fun build(): PrivacyConfig {
            return PrivacyConfig(this)
        }
    }
}
