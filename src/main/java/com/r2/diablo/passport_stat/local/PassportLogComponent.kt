/*
 * Holds, for the whole process, one LogStat per configured alias, the configs themselves, a debug
 * flag and a shared background executor. init must run first, because until then getLogStat and
 * findConfig return null. SingletonHolder creates the single instance when it is first reached
 * through getInstance() or instance.
 */
package com.r2.diablo.passport_stat.local

import android.content.Context
import java.util.Hashtable
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic

class PassportLogComponent private constructor() {

    private object SingletonHolder {
        fun getInstance(): PassportLogComponent {
            return instance
        }

        private val instance = PassportLogComponent()
    }

    /**
     * 获取 LogStat
     */
    fun getLogStat(logAlias: LogAlias): LogStat? {
        return logStats[logAlias]
    }

    private var logConfigs: List<PassportLogConfig>? = null

    /**
     * Hashtable synchronizes each access. When two configs share an alias, the LogStat of the
     * later one replaces the earlier one.
     */
    private val logStats: MutableMap<LogAlias, LogStat> = Hashtable()

    /**
     * The pool has two fixed threads and an unbounded queue, so extra tasks wait instead of being
     * rejected. It is built on the first getExecutor call.
     */
    private val logExecutor: ThreadPoolExecutor by lazy {
        ThreadPoolExecutor(
                0x02,
                0x02,
                0,
                TimeUnit.MILLISECONDS,
                LinkedBlockingQueue()
        )
    }
    /**
     * 在子线程处理数据
     */


    fun getExecutor(): Executor {
        return logExecutor
    }

    /**
     * A repeat call replaces the configs, but LogStats for aliases missing from the new list stay
     * in the map.
     */
    fun init(context: Context, passportLogConfigs: List<PassportLogConfig>, debuggable: Boolean) {
        this.debuggable = debuggable
        logConfigs = passportLogConfigs
        for (config in logConfigs!!) {
            val stat = LogStat(context, config)
            logStats[config.logAlias] = stat
        }
    }

    /**
     * 获取上报配置
     */
    fun findConfig(logAlias: LogAlias): PassportLogConfig? {
        if (logConfigs != null) {
            for (config in logConfigs!!) {
                if (config.logAlias == logAlias) {
                    return config
                }
            }
        }
        return null
    }

    private var debuggable: Boolean = false

    fun isDebuggable() = debuggable

    // Callers also name these isLogEnabled() and getLogConfig(alias).
    fun isLogEnabled() = debuggable

    fun getLogConfig(logAlias: LogAlias): PassportLogConfig? = findConfig(logAlias)

    companion object {
        @JvmStatic
		fun getInstance(): PassportLogComponent {
            return SingletonHolder.getInstance()
        }

        // The property's getter would otherwise map to getInstance on the JVM and clash with the
        // @JvmStatic function, so it is renamed.
        @get:JvmName("instanceValue")
        val instance: PassportLogComponent
            get() = SingletonHolder.getInstance()
    }


}
