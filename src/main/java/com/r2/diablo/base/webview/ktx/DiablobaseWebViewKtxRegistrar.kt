/*
 * Registers no components for the webview extension module, because getComponents always returns
 * an empty list.
 */
package com.r2.diablo.base.webview.ktx

import androidx.annotation.Keep
import com.r2.diablo.base.components.Component
import com.r2.diablo.base.components.ComponentRegistrar

@Keep
class DiablobaseWebViewKtxRegistrar : ComponentRegistrar {

    override fun getComponents(): List<Component<*>> {
        return emptyList()
    }

}
