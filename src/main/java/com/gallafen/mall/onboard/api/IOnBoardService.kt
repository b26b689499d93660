/*
 * Declares the onboarding service contract, covering game selection, the onboarding check, and the
 * home and goods-list guides. Guide schemes cross this interface as Int codes, which callers turn
 * into enums through fromValue.
 */
package com.gallafen.mall.onboard.api

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

@Keep
interface IOnBoardService {
    fun showSwitchGameDialog(activity: FragmentActivity)

    fun getUserSelectedGameIds(): List<String>

    fun getUserSelectedGames(): List<SimpleGameItem>

    fun addSelectedGameAuto(gameItem: SimpleGameItem?)

    fun addToSelectedGame(gameItem: SimpleGameItem)

    fun removeSelectedGames()

    //返回当前游戏选择
    fun getCurrentSelectedGame(): SimpleGameItem?

    fun completeGameChoice(action: String?): Unit

    //检测是否需要新手引导
    fun checkOnBoard(pullUpUrl: String?, callback: IResultListener)

    fun showHomeGuideIfNeeded(activity: FragmentActivity): Boolean

    /**
     * Returns a raw code; HomeGuideScheme.fromValue maps it, and unknown codes become ORIGINAL.
     */
    fun getHomeGuideScheme(): Int

    /**
     * The returned context derives shouldShow and forceSelection from its own scheme and pending
     * fields.
     */
    fun getGoodsListGuideContext(): GoodsListGuideContext

    fun consumeGoodsListGuide(): Boolean

    fun markGoodsListGuideAttached()

    fun markGoodsFilterUsed(gameId: Long)

    fun markGoodsListFilterOpening()

    fun markGoodsListFilterOpened()

    fun getNewUserGuideGrayConfig(): NewUserGuideGrayConfigContext

    fun getNewUserGuideBridgeHandler(): BaseBridgeHandler

    fun releaseNewUserGuideWindowSession()
}
