/*
 * Starts the logging stack through two independent entry points. init sets the TLog message
 * sender, the config-switch receiver and TLog diagnosis, then runs the diagnose setup. initTLog
 * builds and starts TLog from an InitConfig, then routes Logger3 output to DLog. Both read the
 * application from EnvironmentSettings and identity values from DiablobaseApp options and AppInfo,
 * so those must be ready before either call. The shown code imposes no order between the two.
 */
package com.r2.diablo.dlog

import appinfo.AppInfo
import com.r2.diablo.base.DiablobaseApp
import com.taobao.android.diagnose.c_2
import com.taobao.android.diagnose.e_2
import com.taobao.android.diagnose.message.DiagnoseAccsMessenger
import com.taobao.android.tlog.message.TLogMessage
import com.taobao.android.tlog.uploader.TLogUploader
import com.taobao.tao.log.TLogInitializer
import com.taobao.tlog.remote.TLogConfigSwitchReceiver
import com.taobao.tlog.remote.TLogDiagnose
import com.taobao.tlog.remote.TLogRemoteMonitor
import environment.EnvironmentSettings
import java.util.UUID
import logger.Logger3
import process.ProcessManager

object LogBootstrap {

    private fun initDiagnose(env: Int) {
        // The config is filled with the current process name, utdid, app version, the given
        // environment value and app id before it is passed on.
        val config = e_2()
        config.g = ProcessManager.getInstance().currentProcessName
        config.k = DiablobaseApp.getInstance().options.utdid
        config.f = AppInfo.appVersion
        config.i = env
        config.h = AppInfo.appId

        c_2.h().c(EnvironmentSettings.getInstance().application)
                .o(DiagnoseAccsMessenger())
                .k(config)
    }

    /**
     * env is only forwarded to the diagnose config.
     */
    fun init(env: Int) {
        val application = EnvironmentSettings.getInstance().application
        TLogInitializer.getInstance().setMessageSender(TLogMessage())
        TLogConfigSwitchReceiver.init(application)
        TLogDiagnose.init()
        initDiagnose(env)
    }

    /**
     * The log name and level come from initConfig, while the remaining identity values are read
     * here.
     */
    fun initTLog(initConfig: InitConfig) {
        val application = EnvironmentSettings.getInstance().application
        //配置TLog模块
        val builder = TLogInitializer.getInstance()
                .builder(application, initConfig.logLevel, "log", initConfig.logName, AppInfo.appKey, AppInfo.appVersion)
                .setApplication(application)
                .setSecurityKey(UUID.randomUUID().toString())
                .setUtdid(DiablobaseApp.getInstance().options.utdid)
                .setAppId(DiablobaseApp.getInstance().options.appKey + "@android")
                .setProcessName(ProcessManager.getInstance().currentProcessName)
                .setPackageName(AppInfo.packageName)
        // Service id and bucket name are fixed for every caller.
        builder.accsServiceId = "ha-remote-debug"
        builder.ossBucketName = "motu-debug-log"
        // The monitor is initialized with the application before it is attached to the builder.
        val monitor = TLogRemoteMonitor()
        monitor.init(application)
        builder.settLogMonitor(monitor)
        builder.setLogUploader(TLogUploader())
        // init runs only after every setter. Logger3 is switched to DLog afterwards, so messages
        // are sent to DLog only once TLog has started.
        builder.init()
        //配置TLog的日志输出实现
        Logger3.setLogger(DLog())
    }
}
