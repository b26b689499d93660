/*
 * Starts remote logging and diagnosis, reading shared singletons for the application, utdid and
 * process name. initTLog configures and starts the TLogInitializer builder, then sends Logger2
 * output to DLog. init sets the TLog message sender, starts the config-switch receiver and
 * TLogDiagnose, and then hands a diagnose config to c_2.
 */
package com.r2.diablo.dlog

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
import java.util.UUID
import logging.Logger2
import appinfo.AppInfo as AppConstants
import environment.EnvironmentSettings
import process.ProcessManager

object TLogBootstrap {

    /**
     * Fills e_2 with the current process name, the utdid, the app version, the caller's env value
     * and the build id before passing it on.
     */
    private fun initDiagnose(env: Int) {
        val config = e_2()
        config.g = ProcessManager.getInstance().currentProcessName
        config.k = DiablobaseApp.getInstance().options.utdid
        config.f = AppConstants.appVersion
        config.i = env
        config.h = AppConstants.buildId

        // The application and a DiagnoseAccsMessenger go into the c_2 chain before the config
        // does.
        c_2.h().c(EnvironmentSettings.getInstance().application).o(DiagnoseAccsMessenger()).k(config)
    }

    fun init(env: Int) {
        val application = EnvironmentSettings.getInstance().application
        TLogInitializer.getInstance().setMessageSender(TLogMessage())
        TLogConfigSwitchReceiver.init(application)
        TLogDiagnose.init()
        initDiagnose(env)
    }

    fun initTLog(initConfig: InitConfig){
        val application = EnvironmentSettings.getInstance().application
        // A new random UUID becomes the security key on every call, so each call gets a different
        // key.
        val initBuilder = TLogInitializer
            .getInstance()
            .builder(
                application,
                initConfig.logLevel,
                "log",
                initConfig.logName,
                AppConstants.appKey,
                AppConstants.appVersion
            )
            .setApplication(application)
            .setSecurityKey(UUID.randomUUID().toString())
            .setUtdid(DiablobaseApp.getInstance().options.utdid)
            .setAppId("${DiablobaseApp.getInstance().options.appKey}@android")
            .setProcessName(ProcessManager.getInstance().currentProcessName)
            .setPackageName(AppConstants.packageName)
            .apply {
                accsServiceId = "ha-remote-debug"
                ossBucketName = "motu-debug-log"
            }
        // 设置日志监控器
        initBuilder.settLogMonitor(TLogRemoteMonitor().apply {
            init(application)
        })
        // 设置日志上报器
        initBuilder.setLogUploader(TLogUploader())
        // This runs only after the monitor and uploader are set, so the builder holds both when it
        // starts.
        initBuilder.init()

        // 使用 DLog 作为日志输出
        Logger2.setLogger(DLog())
    }
}
