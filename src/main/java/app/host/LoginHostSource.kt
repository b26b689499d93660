/*
 * Supplies one authorization URL per environment; TEST and PREPARE share the same URL, so
 * getAllValues lists it twice.
 */
package app.host

import com.gallafen.base.net.host.Env

/**
 * 统一授权
 */
class LoginHostSource : EnvHostSource<String>("login") {
    init {
        //登录
        getHostsByEnv()[Env.TEST] = mutableListOf("https://pre-member.host.example/9game/oauth.htm")
        getHostsByEnv()[Env.ONLINE] = mutableListOf("https://member.host.example/9game/oauth.htm")
        getHostsByEnv()[Env.PREPARE] = mutableListOf("https://pre-member.host.example/9game/oauth.htm")
    }
}
