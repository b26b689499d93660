package devenv

import id.HostConfig

/**
 * The environment the app's hosts are on: the default environment of the base host source, with
 * no routing tag and no extra headers.
 */
class EnvManager private constructor() {

    companion object {
        @JvmStatic
        val instance: EnvManager by lazy { EnvManager() }
    }

    fun currentEnv(): DevEnv = DevEnv(HostConfig.BASE.getDefaultEnv())
}
