/*
 * A function object that fills a WebViewSettings.Builder: app id, ttid, debug flag and app tag
 * come from the app options, a fixed set of feature switches is turned on, and the file authority
 * is the package name followed by ".FileProvider".
 */
package com.norrirel.superlaunch.task

import app.AppInfo
import config.LaunchConfig
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.app
import com.r2.diablo.base.webview.WebViewSettings

internal object InitWindVaneSettings : (WebViewSettings.Builder) -> Unit {
    override fun invoke(builder: WebViewSettings.Builder) {
        builder.setAppId(Diablobase.app.options.appKey)
        builder.setTtid(Diablobase.app.options.channelId)
        builder.setWvJsbridge(true)
        builder.setWvMonitor(true)
        builder.setWvDebug(Diablobase.app.options.isDebug)
        builder.setWvPackage(true)
        builder.setZCache(true)
        builder.setDegradeAliNetwork(true)
        builder.setUploadService(true)
        builder.setWvPackage(true)
        builder.setDownloadU4Core(true)
        builder.setAppTag(Diablobase.app.options.appName)
        builder.setFileAuthority("${AppInfo.packageName}.FileProvider")
        // settingsHolder may be null; in that case these three setters receive null.
        builder.setUcsdkappkeySec(LaunchConfig.settingsHolder?.ucSDKAppKeySec)
        builder.setBridgeSet(LaunchConfig.settingsHolder?.iwvBridgeSet)
        builder.setBizAcLogStatHandler(LaunchConfig.settingsHolder?.bizStatHandler)
    }
}
