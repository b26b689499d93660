/*
 * Provides the login OAuth page URL per environment under the group name "login"; test and
 * pre-release share one URL.
 */
package env.host

import com.gallafen.base.net.host.Env

class LoginHostConfig : EnvHostGroup<String>("login") {

    init {
        hostsByEnv[Env.TEST] = mutableListOf("https://pre-member.market.example/partner/oauth.htm")
        hostsByEnv[Env.ONLINE] = mutableListOf("https://member.market.example/partner/oauth.htm")
        hostsByEnv[Env.PREPARE] = mutableListOf("https://pre-member.market.example/partner/oauth.htm")
    }
}
