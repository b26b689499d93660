/*
 * Decides at launch whether a user goes straight on, passes through the original game-selection
 * page, or gets a guide dialog on the home page, and exposes selected-game and goods-list guide
 * state to callers of IOnBoardService. checkOnBoard first reads whether the pull-up URL carries a
 * main_gameId. If the guide manager is already initialized, it routes at once. Otherwise it
 * initializes the manager, without remote config when no game choice is needed, or after
 * GrayManager.loadGray with its remote config. Routing asks LaunchPolicy for a route and then
 * clears flags in shared storage, opens the selection page, or just calls back. The remaining
 * methods forward to SelectedGameManager, NewUserGuideManager and NewUserGuideWindowSession.
 */
package com.gallafen.mall.onboard

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.mall.onboard.api.GoodsListGuideContext
import com.gallafen.mall.onboard.api.HomeGuideScheme
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.api.NewUserGuideGrayConfigContext
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.onboard.fragment.SwitchGameDialogFragment
import com.r2.diablo.arch.component.navigation.BundleBuilder
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import app.GlobalContext
import logging.AppLog
import nav.PageRouter

@ServiceRegister(serviceInterface = IOnBoardService::class)
class OnBoardServiceImpl : IOnBoardService {

    override fun checkOnBoard(pullUpUrl: String?, callback: IResultListener) {
        val hasPullUpGameId = hasPullUpGameId(pullUpUrl)
        AppLog.info("On_Board checkOnBoard V2, pullUpUrl=$pullUpUrl, hasPullUpGameId=$hasPullUpGameId")

        if (NewUserGuideManager.isInitialized()) {
            routeAfterInitialization(hasPullUpGameId, callback)
            return
        }

        val hasSelectedGames = SelectedGameManager.hasSelectedGames()
        // Reached only when the isInitialized() check above was false. When no choice is needed,
        // the user is initialized as not new and the board is marked checked before the callback.
        if (!LaunchPolicy.isGameChoiceNeeded(NewUserGuideManager.isInitialized(), hasSelectedGames)) {
            NewUserGuideManager.initialize(isNewUserAtLaunch = false, remoteConfig = null)
            GlobalContext.getInstance().storage.put("app_on_board_checked", true)
            callback.onResult(null)
            return
        }

        // Initialization and routing wait inside the loadGray callback, so the route is resolved
        // with the fetched remote config and the caller's callback fires only afterwards.
        GrayManager.loadGray {
            NewUserGuideManager.initialize(
                isNewUserAtLaunch = true,
                remoteConfig = GrayManager.getRemoteConfig()
            )
            routeAfterInitialization(hasPullUpGameId, callback)
        }
    }

    /**
     * Both storage flags are set only for a non-null item, but selectGame is still called with
     * null.
     */
    override fun addSelectedGameAuto(gameItem: SimpleGameItem?) {
        if (gameItem != null) {
            GlobalContext.getInstance().storage.put("need_select_game_on_board", false)
            GlobalContext.getInstance().storage.put("app_on_board_checked", true)
        }
        SelectedGameManager.selectGame(gameItem)
    }

    /**
     * Yields null when the list is null or empty.
     */
    override fun getCurrentSelectedGame(): SimpleGameItem? = SelectedGameManager.getSelectedGameList()?.firstOrNull()

    override fun getHomeGuideScheme(): Int = NewUserGuideManager.getHomeScheme().value

    override fun completeGameChoice(action: String?) {
        NewUserGuideManager.completeGameChoice(action.orEmpty())
    }

    override fun consumeGoodsListGuide(): Boolean = NewUserGuideManager.consumeGoodsListPending()

    override fun getGoodsListGuideContext(): GoodsListGuideContext = NewUserGuideManager.getGoodsListContext()

    override fun markGoodsListFilterOpening() {
        NewUserGuideWindowSession.scheduleFilterOpenTimeout()
    }

    override fun markGoodsListFilterOpened() {
        NewUserGuideWindowSession.cancelHandoffTimeout()
    }

    override fun markGoodsListGuideAttached() {
        NewUserGuideWindowSession.cancelFilterTimeout()
    }

    override fun releaseNewUserGuideWindowSession() {
        NewUserGuideWindowSession.release("goods_list_flow_finished")
    }

    override fun markGoodsFilterUsed(gameId: Long) {
        NewUserGuideManager.markGoodsFilterUsed(gameId)
    }

    override fun getUserSelectedGameIds(): List<String> = SelectedGameManager.getSelectedGameIds().orEmpty()

    override fun getUserSelectedGames(): List<SimpleGameItem> = SelectedGameManager.getSelectedGameList().orEmpty()

    override fun getNewUserGuideBridgeHandler(): BaseBridgeHandler = NewUserGuideBridgeHandler()

    override fun getNewUserGuideGrayConfig(): NewUserGuideGrayConfigContext = NewUserGuideManager.getGrayConfigContext()

    /**
     * Returns true only when the dialog window was enqueued. tryConsumeLaunch is checked last, so
     * the launch is consumed only after every other condition has passed.
     */
    override fun showHomeGuideIfNeeded(activity: FragmentActivity): Boolean {
        if (!NewUserGuideManager.canShowGoodsListGuide()) {
            return false
        }
        if (NewUserGuideManager.getHomeScheme() == HomeGuideScheme.ORIGINAL) {
            return false
        }
        // A fragment transaction after state is saved would throw, so the guide is skipped here
        // instead.
        if (activity.supportFragmentManager.isStateSaved) {
            return false
        }
        // An existing dialog with this tag means the guide is already showing, so a second one is
        // not queued.
        if (activity.supportFragmentManager.findFragmentByTag("NewUserGameGuideDialog") != null) {
            return false
        }
        if (!NewUserGuideManager.tryConsumeLaunch()) {
            return false
        }
        JymWindowQueue.getLazyInstance().enqueueWindow(
            NewUserGuideDialogWindow(),
            activity,
            true
        )
        return true
    }

    override fun showSwitchGameDialog(activity: FragmentActivity) {
        val fragment: Fragment = SwitchGameDialogFragment()
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.add(fragment, fragment.getTag())
        // Unlike showHomeGuideIfNeeded, this commits even after state is saved, accepting that the
        // dialog may be lost on restore.
        transaction.commitAllowingStateLoss()
    }

    override fun addToSelectedGame(gameItem: SimpleGameItem) {
        SelectedGameManager.selectGame(gameItem)
    }

    override fun removeSelectedGames() {
        SelectedGameManager.clearSelectedGames()
    }

    private fun hasPullUpGameId(pullUpUrl: String?): Boolean {
        return runCatching {
            val gameId = pullUpUrl?.let { Uri.parse(it) }?.getQueryParameter("main_gameId")
            !TextUtils.isEmpty(gameId)
        }.onFailure { error ->
            AppLog.error(error)
        }.getOrDefault(false)
    }

    /**
     * The route depends on whether the game choice was already handled, whether a pull-up game id
     * is present, and the home scheme. Every numbered branch below except ORIGINAL_BEFORE_HOME
     * calls back at once.
     */
    private fun routeAfterInitialization(hasPullUpGameId: Boolean, callback: IResultListener) {
        val route = LaunchPolicy.resolveLaunchRoute(
            gameChoiceHandled = NewUserGuideStorage.isGameChoiceHandled(),
            hasPullUpGameId = hasPullUpGameId,
            homeScheme = NewUserGuideManager.getHomeScheme()
        )
        when (route) {
            NewUserGuideLaunchRoute.DIRECT -> {
                // A pull-up link already names a game, so the pending home guide and the board's
                // game-selection flag are cleared.
                if (hasPullUpGameId) {
                    NewUserGuideManager.clearHomePending()
                    GlobalContext.getInstance().storage.put("need_select_game_on_board", false)
                }
                callback.onResult(null)
            }

            NewUserGuideLaunchRoute.ORIGINAL_BEFORE_HOME -> {
                continueOriginalOnBoard(callback)
            }

            NewUserGuideLaunchRoute.NEW_DIALOG_IN_HOME -> {
                // The choice moves to the home-page dialog, so the board's own selection step is
                // switched off.
                GlobalContext.getInstance().storage.put("need_select_game_on_board", false)
                callback.onResult(null)
            }

            else -> Unit
        }
    }

    private fun continueOriginalOnBoard(callback: IResultListener) {
        val grayType = GrayManager.getGameSelectPageMode()
        // Mode 2 skips the page: it marks the board checked and records the choice as
        // "original_onboard_skip".
        if (grayType == 2) {
            GlobalContext.getInstance().storage.put("app_on_board_checked", true)
            NewUserGuideManager.completeGameChoice("original_onboard_skip")
            callback.onResult(null)
            return
        }
        PageRouter.getOnBoardSelectGamePage().toAction()
            .setResultListener(object : IResultListener() {
                override fun onResult(bundle: Bundle?) {
                    NewUserGuideManager.completeGameChoice("original_onboard")
                    callback.onResult(bundle)
                }
            })
            .setParams(
                BundleBuilder()
                    .putBoolean("can_skip", grayType == 1)
                    .putInt("count_down_time", GrayManager.getCountDownMillis())
                    .create()
            )
            .jumpTo()
    }
}
