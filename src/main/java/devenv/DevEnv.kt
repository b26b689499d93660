package devenv

import com.gallafen.base.net.host.Env

/**
 * One environment of the developer tools: the server environment, the routing tag that
 * DevelopersService writes as the dpath_tag cookie, and the headers each MTOP request carries in it.
 */
class DevEnv(
    val env: Env,
    private val tag: String? = null,
    private val headers: Map<String, String>? = null
) {
    fun getName(): String = env.name

    fun tag(): String? = tag

    fun headers(): Map<String, String>? = headers
}
