package env.host

import devenv.DevEnv
import devenv.EnvManager

/** The environment that the developer overlay names, and the host groups that follow it. */
object AppEnvironmentHolder {
    private val hostGroups = mutableListOf<EnvHostGroup<*>>()

    @JvmStatic
    fun getEnvironment(): DevEnv = EnvManager.instance.currentEnv()

    /** Each host group registers itself when it is created. */
    @JvmStatic
    fun register(group: EnvHostGroup<*>) {
        synchronized(hostGroups) { hostGroups.add(group) }
    }
}
