/*
 * Holds the settings for passport logging: an alias, a flush interval, high- and low-priority send
 * intervals, an optional transformer and the report target. The constructor is private, so
 * instances come only from the nested builder. The builder requires the alias and report up front,
 * lets callers set the transformer, and supplies the intervals from fixed defaults.
 */
package com.r2.diablo.passport_stat.local

import com.r2.diablo.arch.component.diablolog.IDiabloLogReport

/**
 * All properties are read-only vals, so a built config never changes.
 */
class PassportLogConfig private constructor(
    logAlias: LogAlias,
    logFlushInterval: Int,
    highPrioritySendInterval: Int,
    lowPrioritySendInterval: Int,
    transformer: PassportLogTransformer?,
    report: IDiabloLogReport
) {
    val logAlias: LogAlias = logAlias

    val logFlushInterval: Int = logFlushInterval

    val highPrioritySendInterval: Int = highPrioritySendInterval

    val lowPrioritySendInterval: Int = lowPrioritySendInterval

    /**
     * Null means no transformer was set on the builder.
     */
    val transformer: PassportLogTransformer?

    val report: IDiabloLogReport

    init {
        this.transformer = transformer
        this.report = report
    }

    class PassportLogConfigBuilder(
        private val logAlias: LogAlias,
        private val report: IDiabloLogReport) {

        private var transformer: PassportLogTransformer? = null
        /**
         * No setter exists for the three intervals, so every config gets 5000, 5000 and 10000
         * (10s, per the comment below).
         */
        private var logFlushInterval = 5000
        private var highPrioritySendInterval = 5000
        private var lowPrioritySendInterval = 10 * 1000 // 10s

        /**
         * Each call makes a new config from the builder's current state, so configs built earlier
         * keep their old transformer.
         */
        fun build(): PassportLogConfig {
            return PassportLogConfig(
                logAlias,
                logFlushInterval,
                highPrioritySendInterval,
                lowPrioritySendInterval,
                transformer,
                report
            )
        }

        /**
         * Passing null clears a transformer set earlier; returns the builder for chaining.
         */
        fun setTransformer(passportLogTransformer: PassportLogTransformer?): PassportLogConfigBuilder {
            transformer = passportLogTransformer
            return this
        }

    }


}
