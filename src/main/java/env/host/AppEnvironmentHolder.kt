package env.host

import devenv.DevEnv
import devenv.EnvManager

/** The environment that the developer overlay names. */
object AppEnvironmentHolder {
    @JvmStatic
    fun getEnvironment(): DevEnv = EnvManager.instance.currentEnv()
}
