/*
 * Fills the inherited hostsByEnv map with appserver hosts per environment: five internal hosts for
 * TEST, three pre hosts for PREPARE and one host for ONLINE.
 */
package id

import com.gallafen.base.net.host.Env
import app.host.EnvHostSource

class AppserverHosts(name: String) : EnvHostSource<String>(name) {
    init {
        hostsByEnv[Env.TEST] = mutableListOf(
            "appserver12.internal.example",
            "appserver14.internal.example",
            "appserver15.internal.example",
            "appserver16.internal.example",
            "appserver17.internal.example",
        )
        hostsByEnv[Env.PREPARE] =
            mutableListOf("pre-a.market.example", "pre-a1.market.example", "pre-a2.market.example")
        hostsByEnv[Env.ONLINE] = mutableListOf("a.market.example")
    }
}
