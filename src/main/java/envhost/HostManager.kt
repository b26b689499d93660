package envhost

import app.host.DailyHostSource
import app.host.EnvHostSource
import app.host.EnvRegistry
import id.HostConfig

/**
 * The hosts the environment page switches: mainHost holds the named daily/pre-release/online
 * environments, and its index into an environment's list is applied to every registered host.
 */
object HostManager {

    @JvmStatic
    val mainHost = DailyHostSource("mtop")

    /** Every host source, the domains of HostConfig included. */
    @JvmStatic
    fun getHostList(): List<EnvHostSource<*>> {
        HostConfig.getHost() // makes HostConfig register its domains first
        return EnvRegistry.instance.getSources()
    }
}
