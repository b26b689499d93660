/*
 * Runs on an executor thread to fill a log item through its builder and print it when logging is
 * enabled, without committing it.
 */
package com.r2.diablo.passport_stat.local

import logging.Logger3

/**
 * 组装日志参数并按配置打印日志的任务
 */
class LogcatCommitTask(private val item: PassportLogItem,
                       private val builder: PassportLogBuilder) : Runnable {

    override fun run() {
        builder.prepareItem(item, false)
        if (PassportLogComponent.getInstance().isLogEnabled()) {
            Logger3.log("PassportLogcat: $item")
        }
    }
}
