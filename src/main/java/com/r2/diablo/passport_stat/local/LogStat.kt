/*
 * Sets up a DiabloLog for one log alias, with a PassportLogDao serving as both the cache backing
 * and the persistence layer. The log is registered with DiablobaseAnalytics. Cache writes run on
 * one two-thread pool and uploads on another, and a purge of expired entries is queued at
 * construction. Callers build PassportLogItems through createLogItem, while flush, send and
 * uploadAsync forward to the wrapped log.
 */
package com.r2.diablo.passport_stat.local

import android.content.Context
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.component.aclog.IAcLogAppender
import com.r2.diablo.arch.component.aclog.AbstractStat
import com.r2.diablo.arch.component.diablolog.DiabloDefaultCache
import com.r2.diablo.arch.component.diablolog.DiabloLog
import com.r2.diablo.arch.component.diablolog.DiabloLogItem
import com.r2.diablo.arch.component.diablolog.IDiabloLogStat
import com.r2.diablo.base.analytics.DiablobaseAnalytics
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LogStat(context: Context, private val logConfig: PassportLogConfig) : AbstractStat {

    companion object {
        private const val EXECUTOR_THREAD_COUNT = 2
    }

    /**
     * 做数据落盘的线程池
     */
    private val mPersistExecutor: Executor by lazy {
        // Core size equals max size and the queue is unbounded, so extra tasks wait in the queue
        // and no more than two threads are started.
        ThreadPoolExecutor(EXECUTOR_THREAD_COUNT, EXECUTOR_THREAD_COUNT, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
    }
    /**
     * 须要做上传的线程池
     */
    private val mUploadExecutor: Executor by lazy {
        ThreadPoolExecutor(EXECUTOR_THREAD_COUNT, EXECUTOR_THREAD_COUNT, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue())
    }
    /**
     * aclog的实例
     */
    private lateinit var mAcLog: DiabloLog

    init {
        val logAlias = logConfig.logAlias
        // 持久化层能够实现为不同的cache容器
        val logPersist = PassportLogDao(context, logAlias)

        val acLogCache: DiabloDefaultCache = DiabloDefaultCache(logPersist)
        // Adds no extra fields: the key set is empty and every key maps to null.
        val acLogAppender: IAcLogAppender = object : IAcLogAppender {
            override fun appenderKeySets(): Array<String> {
                // 这里返回需要在每一条日志中增加的不是必填字段的key
                return arrayOf()
            }

            override fun getAppenderValue(headerKey: String): String? {
                // 这里返回headerkey对应的value
                return null
            }
        }

        // These intervals return the constructor's config values directly, whereas the overrides
        // further down look up the config registered in PassportLogComponent.
        val stat = object : IDiabloLogStat {
            override fun highPrioritySendInterval(): Int {
                return logConfig.highPrioritySendInterval
            }

            override fun logFlushInterval(): Int {
                return logConfig.logFlushInterval
            }

            override fun lowPrioritySendInterval(): Int {
                return logConfig.lowPrioritySendInterval
            }
        }

        // newLogItem reads mAcLog, so it must not run before this assignment completes, or the
        // lateinit access throws.
        mAcLog = object : DiabloLog(logAlias.value, acLogCache, logPersist, logConfig.report, acLogAppender, stat) {
            override fun newLogItem(action: String): DiabloLogItem {
                // 这里返回BaseLogItem或其子类
                return PassportLogItem(mAcLog, action).addLt()
            }
        }
        // 注册到统计组件
        DiablobaseAnalytics.getInstance().register(context, mAcLog)
        acLogCache.setExecutor(mPersistExecutor)
        mAcLog.setUploadAsyncExecutor(mUploadExecutor)
        // The expiry purge is queued on the persist pool instead of running on the constructing
        // thread.
        mPersistExecutor.execute(Runnable { mAcLog.triggerRemoveExpires() })
    }

    fun createLogItem(action: String): PassportLogItem {
        // The cast relies on the newLogItem override returning a PassportLogItem.
        return mAcLog.newLogItem(action) as PassportLogItem
    }

    override fun flush() {
        mAcLog.triggerPersist()
    }

    /**
     * If no config is registered for this alias, these fall back to 30000, 10000 and 120000.
     */
    override fun highPrioritySendInterval(): Int = PassportLogComponent.instance.findConfig(logConfig.logAlias)?.highPrioritySendInterval ?: 30000

    override fun logFlushInterval(): Int = PassportLogComponent.instance.findConfig(logConfig.logAlias)?.logFlushInterval ?: 10000

    override fun lowPrioritySendInterval(): Int = PassportLogComponent.instance.findConfig(logConfig.logAlias)?.lowPrioritySendInterval ?: 120000

    override fun send(priority: Int) {
        mAcLog.upload(priority)
    }

    fun uploadAsync() {
        // Uses a fixed priority of 2, whereas send takes the caller's priority.
        mAcLog.uploadAsync(2)
    }
}
