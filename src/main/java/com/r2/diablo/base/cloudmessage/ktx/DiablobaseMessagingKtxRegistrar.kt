/*
 * Implements ComponentRegistrar but contributes nothing, since getComponents always returns an
 * empty list.
 */
package com.r2.diablo.base.cloudmessage.ktx

import androidx.annotation.Keep

import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

@Keep
class DiablobaseMessagingKtxRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> = emptyList()
}
