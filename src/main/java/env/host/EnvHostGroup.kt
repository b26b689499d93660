/*
 * Holds per-environment candidate lists of T and picks one by environment and child index.
 * Subclasses fill hostsByEnv in their own init blocks, which run after these initializers. The
 * environment and index are therefore fixed at construction, while list lookups happen lazily
 * through defaultHost and currentHost. Each instance registers itself with AppEnvironmentHolder
 * when constructed.
 */
package env.host

import app.GlobalContext as AppContextHolder
import com.gallafen.base.net.host.Env

/**
 * 基础类：根据运行环境(daily/pre/ol) 获取对应的接口/域名。
 */
abstract class EnvHostGroup<T>(private val mName: String) {

    // 用于查找环境的值，未赋值时为 0
    private var envValue = 0

    /**
     * 基于 [Env] 提供一批同构的接口列表
     */

    val hostsByEnv = mutableMapOf<Env, MutableList<T>>()

    /**
     * 默认的目标环境。
     */
    val defaultEnv: Env = resolveEnv(mName)

    /**
     * 默认的目标子节点。
     */
    private var defaultIndex = loadEnvMultiple()

    /**
     * 当前的目标环境。
     */
    private var currentEnv: Env = defaultEnv

    /**
     * 当前的目标子节点。
     */
    private var currentIndex = defaultIndex

    init {
        // Subclass init blocks have not run yet, so hostsByEnv is still empty at registration.
        AppEnvironmentHolder.register(this)
    }

    /**
     * 取多个接口中的其中一个。下标越界时取第一个
     */
    private fun pickHost(key: Int, env: Env): T {
        val hosts = hostsByEnv[env] ?: hostsByEnv[Env.ONLINE]
        if (hosts.isNullOrEmpty()) throw IllegalArgumentException("${mName}线上环境不能为null")
        // Example: with three entries, key 2 gives the third and key 3 gives the first. A missing
        // environment falls back to the ONLINE list, and the call throws if that is absent or
        // empty.
        return hosts[if (hosts.size <= key) 0 else key]
    }

    /**
     * 读取保存的多选配置
     */
    private fun loadEnvMultiple(): Int {
        // Keyed by group name with default 0, so each group keeps its own child index.
        return AppContextHolder.getInstance().keyValueStorage.get("host_env_multiple_$mName", 0)
    }

    /**
     * 确定适配的环境：仅支持线上和预发，其余按线上处理
     */
    private fun resolveEnv(name: String): Env {
        // envValue is still 0 here, and any result other than ONLINE or PREPARE becomes ONLINE.
        val env = Env.find(envValue)
        return if (env == Env.ONLINE || env == Env.PREPARE) env else Env.ONLINE
    }

    val defaultHost get() = pickHost(defaultIndex, defaultEnv)

    val currentHost get() = pickHost(currentIndex, currentEnv)

    fun changeSavedEnv(env: Env, childHost: Int = 0) {}

    fun getAllHosts(): List<T> {
        val allHosts = mutableListOf<T>()
        // mutableMapOf keeps insertion order, so the lists are concatenated in the order
        // subclasses put them, keeping duplicates.
        hostsByEnv.entries.forEach { (_, value) ->
            allHosts.addAll(value)
        }
        return allHosts
    }
}
