/*
 * Declares the cloud game service contract: launching a game and supplying a web bridge handler.
 */
package com.gallafen.mall.cloudgame.api

import androidx.annotation.Keep
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

@Keep
interface ICloudGameService {
    fun startCloudGame(cloudGameInfo: CloudGameInfo?)
    fun getBridgeHandler(): BaseBridgeHandler
}
