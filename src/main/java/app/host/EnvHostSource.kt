/*
 * Holds host values grouped by environment and picks the active one from an environment and a list
 * index. The index is saved under the source's name in app storage and read once at construction.
 * The default environment is resolved once, as ONLINE or PREPARE. Subclasses fill hostsByEnv in
 * their own init, which runs only after this constructor has registered the instance.
 */
package app.host

import app.GlobalContext
import com.gallafen.base.net.host.Env

/**
 * 带有环境的数据源，包括线上，预发，日常
 */
abstract class EnvHostSource<T>(private val mName: String) {

    @JvmField
    protected val hostsByEnv = mutableMapOf<Env, MutableList<T>>()
    private var envCode = 0
    private val defaultEnv = resolveDefaultEnv(mName)
    private var currentEnv = defaultEnv

    private var defaultIndex = readHostIndex()
    private var currentIndex = defaultIndex

    init {
        EnvRegistry.register(this)
    }

    private fun readHostIndex(): Int {
        return GlobalContext.getInstance().storage.get("host_env_multiple_$mName", 0)
    }

    fun getAllValues(): List<T> {
        val all = ArrayList<T>()
        hostsByEnv.forEach { (_, any) ->
            all.addAll(any)
        }
        return all
    }

    fun getHostsByEnv(): MutableMap<Env, MutableList<T>> {
        return hostsByEnv
    }

    private fun pickHost(key: Int, env: Env): T {
        // If the environment has no list, the ONLINE list is used instead.
        val hosts = hostsByEnv[env] ?: hostsByEnv[Env.ONLINE]

        if (hosts.isNullOrEmpty()) {
            throw IllegalArgumentException("${mName}线上环境不能为null")
        }

        // An index past the end yields the first entry, so a stored 3 against a one-item ONLINE
        // list returns that item.
        return if (hosts.size <= key) hosts.first() else hosts[key]
    }

    fun getDefaultHost(): T {
        return pickHost(defaultIndex, defaultEnv)
    }

    private fun resolveDefaultEnv(name: String): Env {
        val env = Env.find(envCode)
        return if (env == Env.ONLINE || env == Env.PREPARE) {
            env
        } else {
            Env.ONLINE
        }
    }

    fun getDefaultEnv(): Env {
        return defaultEnv
    }

    fun getCurrentHost(): T {
        return pickHost(currentIndex, currentEnv)
    }

    /** Points this host at the environment's index-th entry; the index is kept for the next start. */
    fun switchEnv(env: Env, index: Int = 0) {
        currentEnv = env
        currentIndex = index
        // Only the index is saved, not the environment, so after a restart the index applies to
        // the default environment.
        GlobalContext.getInstance().storage.put("host_env_multiple_$mName", index)
    }
}
