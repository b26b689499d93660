package app.host

import com.gallafen.base.net.host.Env

/**
 * Holds every EnvHostSource created in the process and the environment they resolve against.
 * The environment code is the same one EnvHostSource starts from (0, ONLINE).
 */
class EnvRegistry {

    /** The environment setting that the init tasks read, as its Env code. */
    class Config(val env: Int)

    private val sources = mutableListOf<EnvHostSource<*>>()

    fun currentConfig(): Config = Config(defaultEnv.env)

    fun getDefaultEnv(): Env = defaultEnv

    fun getSources(): List<EnvHostSource<*>> = sources

    companion object {
        @JvmStatic
        val instance = EnvRegistry()

        val defaultEnv: Env = Env.find(0) ?: Env.ONLINE

        @JvmStatic
        fun register(source: EnvHostSource<*>) {
            instance.sources.add(source)
        }

        @JvmStatic
        fun getEnv(): Env = defaultEnv
    }
}
