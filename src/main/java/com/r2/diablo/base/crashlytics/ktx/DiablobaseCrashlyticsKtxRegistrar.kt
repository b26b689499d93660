/*
 * Implements ComponentRegistrar but contributes nothing, since getComponents always returns an
 * empty list.
 */
package com.r2.diablo.base.crashlytics.ktx

import androidx.annotation.Keep

import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

@Keep
class DiablobaseCrashlyticsKtxRegistrar : ComponentRegistrar {
    override fun getComponents(): List<Component<*>> = emptyList()
}
