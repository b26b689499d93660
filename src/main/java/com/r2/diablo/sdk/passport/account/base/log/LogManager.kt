/*
 * Sets up passport statistics logging for two channels, business stats and technical stats, and
 * lets their cache settings be changed later. initLogService builds one LiveLogReport and one
 * PassportLogConfig per alias, and every config uses the same transformer. It keeps the reports
 * and hands the configs to the PassportLogComponent singleton. updateLogCacheConfig only reaches
 * the reports that were kept, so it does nothing until initLogService has run.
 */
package com.r2.diablo.sdk.passport.account.base.log

import android.content.Context
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.passport_stat.local.LogAlias
import com.r2.diablo.passport_stat.local.LogParamType
import com.r2.diablo.passport_stat.local.PassportLogBuilder
import com.r2.diablo.passport_stat.local.PassportLogComponent
import com.r2.diablo.passport_stat.local.PassportLogConfig
import com.r2.diablo.passport_stat.local.PassportLogTransformer

class LogManager {
    /**
     * Null until initLogService runs, and replaced on each call, so a later cache update reaches
     * only the newest set of reports.
     */
    private var logReports: List<LiveLogReport>? = null

    fun initLogService(context: Context) {


        val logAliasList: MutableList<LogAlias> = ArrayList(2)
        logAliasList.add(LogAlias.BIZ_STAT)
        logAliasList.add(LogAlias.TECH_STAT)
        val passportLogConfigList: MutableList<PassportLogConfig> =
            ArrayList(logAliasList.size)

        val transformer: PassportLogTransformer = object : PassportLogTransformer {
            override fun beforeCommit(builder: PassportLogBuilder) {
                // The map is always empty here, so each commit gets an empty map added as its
                // CLIENT params.
                val clientParams: MutableMap<String?, Any?> = LinkedHashMap()
                builder.addParams(
                    clientParams,
                    LogParamType.CLIENT
                )
            }

            override fun afterCommit(builder: PassportLogBuilder) {}
        }

        val remoteLogReports: MutableList<LiveLogReport> = ArrayList()
        for (logAlias in logAliasList) {
            val logReport = LiveLogReport()
            remoteLogReports.add(logReport)
            // Each alias is paired with its own LiveLogReport instance, which is also stored so
            // its cache config can be changed later.
            val liveLogConfig =
                PassportLogConfig.PassportLogConfigBuilder(logAlias, logReport)
                    .setTransformer(transformer).build()
            passportLogConfigList.add(liveLogConfig)
        }
        logReports = remoteLogReports
        val instance: PassportLogComponent = PassportLogComponent.getInstance()
        val diablobaseApp = DiablobaseApp.getInstance()
        // Debug mode is taken from the app-wide DiablobaseApp options.
        instance.init(context, passportLogConfigList, diablobaseApp.options.isDebug)
    }

    fun updateLogCacheConfig(logCacheConfig: LogCacheConfig) {
        val remoteLogReports: List<LiveLogReport>? = logReports
        if (remoteLogReports != null) {
            for (logReport in remoteLogReports) {
                // Every report holds a reference to the same config object, so a later change to
                // that object is seen by all of them.
                logReport.logCacheConfig = logCacheConfig
            }
        }
    }

}
