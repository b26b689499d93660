/*
 * A startup task that initializes HttpDNSClient with the application held by AppContextHolder when
 * the task runs.
 */
package com.gallafen.mall.app.inittask

import appcontext.AppContextHolder
import com.norrirel.superlaunch.task.NamedTask
import com.gallafen.commonlibrary.http.httpdns.HttpDNSClient

@Deprecated("http转mtop完全之后, 下线DNS相关")
class InitHttpDnsTask: NamedTask("InitHttpDns") {

    override fun run() {
        HttpDNSClient.initHttpDNS(AppContextHolder.getInstance().application)
    }

    companion object
}
