package host

import app.host.EnvRegistry

/**
 * Where the push channel reads the environment it connects to: the process's registry of host
 * sources and the environment they resolve against.
 */
object EnvHost {
    val source: EnvRegistry
        get() = EnvRegistry.instance
}
