/*
 * Maps zu hosts per environment: one staging host for TEST, one for ONLINE and two pre hosts for
 * PREPARE.
 */
package id

import com.gallafen.base.net.host.Env
import app.host.EnvHostSource

class ZuHosts(name: String) : EnvHostSource<String>(name) {
    init {
        hostsByEnv[Env.TEST] = mutableListOf("zu.staging.example")
        hostsByEnv[Env.ONLINE] = mutableListOf("zu.market-cn.example")
        hostsByEnv[Env.PREPARE] = mutableListOf("pre-zu.market-cn.example", "pre-zu1.market-cn.example")
    }
}
