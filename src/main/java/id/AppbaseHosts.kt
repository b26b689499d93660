/*
 * Registers appbase server hosts in the inherited hostsByEnv map: five internal hosts for TEST and
 * one public host for ONLINE.
 */
package id

import com.gallafen.base.net.host.Env
import app.host.EnvHostSource

class AppbaseHosts(name: String) : EnvHostSource<String>(name) {
    init {
        hostsByEnv[Env.TEST] = mutableListOf(
            "abserver12.internal.example",
            "abserver14.internal.example",
            "abserver15.internal.example",
            "abserver16.internal.example",
            "abserver17.internal.example",
        )
        hostsByEnv[Env.ONLINE] = mutableListOf("appbase.market.example")
    }
}
