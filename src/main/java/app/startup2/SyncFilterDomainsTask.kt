/*
 * Startup task that asks HttpDNSClient to sync its filter domain list, with no arguments or result
 * handling.
 */
package app.startup2

import com.norrirel.superlaunch.task.LaunchTask
import com.gallafen.commonlibrary.http.httpdns.HttpDNSClient

/**
 * 同步HttpDns 过滤列表
 */
class SyncFilterDomainsTask : LaunchTask("InitSyncFilterDomains") {

    override fun run() {
        HttpDNSClient.syncFilterDomains()
    }

    companion object {
    }
}
