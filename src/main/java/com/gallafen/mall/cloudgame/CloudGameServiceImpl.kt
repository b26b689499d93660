/*
 * Registers the ICloudGameService implementation. It opens CloudGameActivity with the given game
 * info and supplies the bridge handler that calls back into this service, so a web page call ends
 * in the activity launch.
 */
package com.gallafen.mall.cloudgame

import android.content.Intent
import com.gallafen.mall.cloudgame.api.CloudGameInfo
import com.gallafen.mall.cloudgame.api.ICloudGameService
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import app.GlobalContext

@ServiceRegister(serviceInterface = ICloudGameService::class)
class CloudGameServiceImpl : ICloudGameService {
    override fun startCloudGame(cloudGameInfo: CloudGameInfo?) {
        // A null info starts nothing.
        if (cloudGameInfo != null) {
            val app = GlobalContext.getInstance().application
            app.startActivity(Intent(app, CloudGameActivity::class.java).apply {
                putExtra("cloudGameInfo", cloudGameInfo)
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    override fun getBridgeHandler(): BaseBridgeHandler {
        // Each call builds a new handler instance.
        return CloudGameBridgeHandler()
    }
}
