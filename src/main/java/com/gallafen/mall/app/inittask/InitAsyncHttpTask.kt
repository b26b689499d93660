/*
 * Launch task that passes the shared Jymao client's asyncHttpClient to JymHttpSetup.init with the
 * application, timing the step through StartupLogger.
 */
package com.gallafen.mall.app.inittask

import com.norrirel.superlaunch.task.LaunchTask
import app.GlobalContext
import app.http.JymHttpSetup
import com.gallafen.commonlibrary.http.JymaoHttpClient

/**
 * 初始化异步请求
 */
class InitAsyncHttpTask : LaunchTask("InitAsyncHttp") {
    override fun run() {
        val logger = StartupLogger
        val start = logger.logStart("InitAsyncHttp")
        try {
            val jymHttpClient = JymaoHttpClient.getJymHttpInstance()
            JymHttpSetup.init(GlobalContext.getInstance().application, jymHttpClient.asyncHttpClient)
            logger.logEnd("InitAsyncHttp", start)
        } catch (throwable: Throwable) {
            logger.logError("InitAsyncHttp", "init_failed", throwable)
            // The error is rethrown after logging so the launch framework still sees it; logEnd is
            // never reached on this path.
            throw throwable
        }
    }

    companion object
}
