/*
 * Exposes startCloudGame as a synchronous web-view bridge method. It reads a cloudGameInfo object
 * from the call's arguments, converts it to CloudGameInfo and passes it to whatever
 * ICloudGameService the ServiceLocator returns.
 */
package com.gallafen.mall.cloudgame

import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.cloudgame.api.CloudGameInfo
import com.gallafen.mall.cloudgame.api.ICloudGameService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import LogHub.Logger3

/**
 * The builder names the handler and registers startCloudGame as its only method.
 */
class CloudGameBridgeHandler : BaseBridgeHandler(
    BaseBridgeHandler.Builder()
        .setHandleName("CloudGameBridgeHandler")
        .addMethod("startCloudGame")
        .setInnerObserver(true)
) {
    override fun handleSync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?
    ): String {
        if ("startCloudGame" == method) {
            val json = args?.getJSONObject("cloudGameInfo")
            Logger3.d("CloudGameTag CloudGameBridgeHandler cloudGameJson: $json")
            // A missing cloudGameInfo skips the launch, but the call still returns "true".
            if (json != null) {
                val cloudGameService = ServiceLocator.getService(ICloudGameService::class.java)
                // If the locator returns null, nothing is started.
                cloudGameService?.startCloudGame(json.toJavaObject(CloudGameInfo::class.java))
            }
            return "true"
        }
        // Any other method name falls through to the base handler.
        return super.handleSync(source, method, args)
    }
}
