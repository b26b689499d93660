/*
 * Holds the level and log name that LogBootstrap.initTLog hands to the TLog builder; defaults are
 * LogLevel.W and the current process name.
 */
package com.r2.diablo.dlog

import androidx.annotation.Keep
import com.taobao.tao.log.LogLevel
import process.ProcessManager

@Keep
class InitConfig {

    var logLevel: LogLevel = LogLevel.W

    var logName: String = ProcessManager.getInstance().currentProcessName
}
