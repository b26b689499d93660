/*
 * Maps the gray host per environment in the inherited hostsByEnv map; TEST, MOCK and PREPARE share
 * one pre host, while ONLINE gets its own.
 */
package id

import com.gallafen.base.net.host.Env
import app.host.EnvHostSource

class GrayHosts(name: String) : EnvHostSource<String>(name) {
    init {
        hostsByEnv[Env.TEST] = mutableListOf("pre-gray.market.example")
        hostsByEnv[Env.MOCK] = mutableListOf("pre-gray.market.example")
        hostsByEnv[Env.PREPARE] = mutableListOf("pre-gray.market.example")
        hostsByEnv[Env.ONLINE] = mutableListOf("gray.market.example")
    }
}
