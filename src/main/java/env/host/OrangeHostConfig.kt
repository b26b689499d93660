/*
 * Maps each app environment to the matching Orange environment constant, one per list, so any
 * non-negative saved child index resolves to that constant.
 */
package env.host

import com.gallafen.base.net.host.Env
import com.taobao.orange.OConstant

/**
 * 各环境对应的 Orange 环境
 */
class OrangeHostConfig(name: String) : EnvHostGroup<OConstant.ENV>(name) {

    private var hostName: String = name

    init {
        with(hostsByEnv){
            put(Env.TEST, mutableListOf(OConstant.ENV.TEST))
            put(Env.ONLINE, mutableListOf(OConstant.ENV.ONLINE))
            put(Env.PREPARE, mutableListOf(OConstant.ENV.PREPARE))
        }
    }
}
