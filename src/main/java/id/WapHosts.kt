/*
 * Fills the inherited hostsByEnv map with bare wap host names, without a scheme: five internal
 * hosts for TEST, one for ONLINE and three for PREPARE.
 */
package id

import com.gallafen.base.net.host.Env
import app.host.EnvHostSource

class WapHosts(name: String) : EnvHostSource<String>(name) {
    init {
        hostsByEnv[Env.TEST] = mutableListOf(
            "wap12.internal.example",
            "wap14.internal.example",
            "wap15.internal.example",
            "wap16.internal.example",
            "wap17.internal.example",
        )
        hostsByEnv[Env.ONLINE] = mutableListOf("m.shop.example")
        hostsByEnv[Env.PREPARE] =
            mutableListOf("pre-m.market.example", "pre-m1.market.example", "pre-m2.market.example")
    }
}
