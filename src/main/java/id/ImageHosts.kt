/*
 * Lists image hosts per environment in the inherited hostsByEnv map; unlike the other host
 * sources, these entries carry a scheme, https for TEST and http for ONLINE.
 */
package id

import com.gallafen.base.net.host.Env
import app.host.EnvHostSource

class ImageHosts(name: String) : EnvHostSource<String>(name) {
    init {
        hostsByEnv[Env.TEST] = mutableListOf(
            "https://image12.internal.example",
            "https://image14.internal.example",
            "https://image15.internal.example",
            "https://image16.internal.example",
            "https://image17.internal.example",
        )
        hostsByEnv[Env.ONLINE] = mutableListOf("http://image.market.example")
    }
}
