/*
 * Initializes HttpDNSClient with the application context and brackets the call with StartupLogger
 * start, end and error records under the "InitHttpDns" tag.
 */
package com.gallafen.mall.app.inittask

import app.GlobalContext
import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.commonlibrary.http.httpdns.HttpDNSClient

/**
 * @deprecated http转mtop完全之后, 下线DNS相关
 *
 * HttpDNS 初始化 Task
 */
@Deprecated(message = "http转mtop完全之后, 下线DNS相关")
class HttpDnsInitTask : LaunchTask("InitHttpDns") {

    override fun run() {
        val handle = StartupLogger.logStart("InitHttpDns")
        try {
            HttpDNSClient.initHttpDNS(GlobalContext.getInstance().application)
            StartupLogger.logEnd("InitHttpDns", handle)
        } catch (e: Throwable) {
            StartupLogger.logError("InitHttpDns", "init_failed", e)
            // After logging, the Throwable is rethrown, so the failure still reaches the launch
            // framework; logEnd is not called on this path.
            throw e
        }
    }
}
