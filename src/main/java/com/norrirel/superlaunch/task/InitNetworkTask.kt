/*
 * Initializes the network SDK with the application and a map of device id, process name and
 * channel id from the app options and AppInfo; the map allows nulls, so an unset channel id is
 * passed as null.
 */
package com.norrirel.superlaunch.task

import anetwork.channel.http.NetworkSdkSetting
import app.AppInfo
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.app

class InitNetworkTask : LaunchTask("InitNetwork") {
    override fun run() {
        NetworkSdkSetting.init(
            DiablobaseApp.getInstance().application, hashMapOf<String, Any?>(
                "deviceId" to (Diablobase.app.options.utdid),
                "process" to (AppInfo.packageName),
                "ttid" to (Diablobase.app.options.channelId)
            )
        )
    }
}
