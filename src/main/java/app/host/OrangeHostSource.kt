/*
 * Maps each app environment to the matching Orange ENV constant, one per list, so any stored index
 * resolves to it.
 */
package app.host

import com.gallafen.base.net.host.Env
import com.taobao.orange.OConstant.ENV

class OrangeHostSource(private var name: String): EnvHostSource<ENV>(name) {

    init {
        getHostsByEnv()[Env.TEST] = mutableListOf(ENV.TEST)
        getHostsByEnv()[Env.ONLINE] = mutableListOf(ENV.ONLINE)
        getHostsByEnv()[Env.PREPARE] = mutableListOf(ENV.PREPARE)
    }

}
