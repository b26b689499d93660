/*
 * Decides when the new-user filter guide overlay may appear on the goods list and ties it to the
 * fragment's lifecycle. Each attempt waits for loaded goods and both view-model configs, then
 * checks the onboarding service context, gameId, illustration URL and tab view, releasing the
 * service's guide window session on each check that rules the guide out. Opening is posted to the
 * tab view, and the posted task re-checks the resumed state and the service context before
 * building the overlay. A tap on the overlay sets filterOpened, detaches the lifecycle observer
 * and opens the option page, after which pause, resume and release no longer touch the overlay or
 * the session.
 */
package com.gallafen.mall.goodslist3.guide

import android.util.Log
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.gallafen.mall.goodslist3.menu.GoodsListMenuComponent
import com.gallafen.mall.goodslist3.menu.GoodsListMenuViewModel3
import com.gallafen.mall.goodslist3.menu.GoodsOptionGuideArgs
import com.gallafen.mall.goodslist3.menu.bean.NewUserGoodsListConfig
import com.gallafen.mall.goodslist3.menu.view.DropOptionMenu
import com.gallafen.mall.goodslist3.menu.view.ItemMenuTabView
import com.gallafen.mall.onboard.api.IOnBoardService
import com.r2.diablo.arch.componnent.axis.ServiceLocator

class GoodsListGuideCoordinator(
    private val fragment: Fragment,
    private val dropOptionMenu: DropOptionMenu,
    private val menuComponent: GoodsListMenuComponent,
    private val menuViewModel: GoodsListMenuViewModel3,
    private val gameId: Long,
) {
    private var filterGuideView: GoodsListFilterGuideView? = null

    /**
     * True only between a successful show and dismissFilterView.
     */
    private var showing = false

    /**
     * Non-null from posting until the task runs or is cancelled, and it blocks a second post in
     * the meantime.
     */
    private var pendingTask: Runnable? = null

    private var goodsLoaded = false

    /**
     * Once true, the observer is gone and release no longer releases the session.
     */
    private var filterOpened = false

    /**
     * Resume retries the guide, and pause removes the overlay and its posted task, so the next
     * resume can show it again.
     */
    private val lifecycleObserver = object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            if (!filterOpened) showIfNeeded()
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            if (!filterOpened) {
                cancelPendingTask()
                dismissFilterView()
            }
        }
    }

    init {
        fragment.lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Removing the observer stops any later resume from showing the guide on a released
     * coordinator.
     */
    fun release(){
        cancelPendingTask()
        fragment.lifecycle.removeObserver(lifecycleObserver)
        dismissFilterView()
        if (!filterOpened) {
            ServiceLocator.getService(IOnBoardService::class.java)?.releaseNewUserGuideWindowSession()
        }
    }

    /**
     * Goods loading is one of the gates in showIfNeeded, so this call may be the one that finally
     * shows the guide.
     */
    fun onGoodsLoaded() {
        goodsLoaded = true
        showIfNeeded()
    }

    fun retryShowIfNeeded() {
        showIfNeeded()
    }

    /**
     * Counts a posted but not yet run task as active, and reports false once the user has opened
     * the filter page.
     */
    fun isGuideActive(): Boolean = !filterOpened && (showing || pendingTask != null)

    private fun showIfNeeded() {
        val service = ServiceLocator.getService(IOnBoardService::class.java)
        val guideContext = service?.getGoodsListGuideContext()
        Log.d(
            "NewUserGuide",
            "showIfNeeded showing=$showing goodsLoaded=$goodsLoaded guideLoaded=${menuViewModel.newUserGuideConfigLoaded} priceLoaded=${menuViewModel.priceOptionConfigLoaded} recommend=${menuViewModel.recommendConditionList.size} config=${menuViewModel.newUserGuideConfig.value != null} context=$guideContext"
        )
        // These returns keep the session held, so a later onGoodsLoaded, retry or resume can still
        // show the guide.
        if (
            showing
            || pendingTask != null
            || !goodsLoaded
            || !menuViewModel.newUserGuideConfigLoaded
            || !menuViewModel.priceOptionConfigLoaded
        ) return
        if (service == null) return
        if (guideContext == null) return
        // These conditions rule the guide out for this page, so the session is released instead of
        // held.
        if (gameId <= 0L || !guideContext.shouldShow) {
            service.releaseNewUserGuideWindowSession()
            return
        }
        val guideConfig = menuViewModel.newUserGuideConfig.value
        val imageUrl = guideConfig?.illustrationUrl?.takeIf { !it.isNullOrBlank() }
        if (guideConfig == null || imageUrl == null) {
            service.releaseNewUserGuideWindowSession()
            return
        }
        val target = dropOptionMenu.optionTabView ?: run {
            service.releaseNewUserGuideWindowSession()
            return
        }
        val task = Runnable { openFilterGuide(service, target, guideConfig) }
        pendingTask = task
        // post returns false when the task could not be queued, and clearing pendingTask keeps
        // later calls from being blocked forever.
        if (!target.post(task)) {
            pendingTask = null
            service.releaseNewUserGuideWindowSession()
        }
    }

    private fun openFilterGuide(
        service: IOnBoardService,
        target: ItemMenuTabView,
        guideConfig: NewUserGoodsListConfig,
    ) {
        // Cleared first so that every early return below leaves no stale marker blocking
        // showIfNeeded.
        pendingTask = null
        // Returning here without release keeps the session, so the next resume can post again.
        if (!fragment.isAdded || !fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }
        // Re-read because the service's answer may have changed between posting and running.
        val guideContext = service.getGoodsListGuideContext()
        if (!guideContext.shouldShow) {
            service.releaseNewUserGuideWindowSession()
            return
        }
        val activity = fragment.activity
        val decorView = activity?.window?.decorView as? ViewGroup
        if (activity == null || decorView == null) {
            service.releaseNewUserGuideWindowSession()
            return
        }

        val popupView = GoodsListFilterGuideView(activity).apply {
            // The observer is removed before dismissing, so the pause that follows opening the
            // option page does not run the pause handler.
            onActionClick = {
                NewUserGuideGoodsListAnalytics.filterMaskClick(gameId)
                filterOpened = true
                cancelPendingTask()
                fragment.lifecycle.removeObserver(lifecycleObserver)
                service.markGoodsListFilterOpening()
                dismissFilterView()
                menuComponent.openOptionPage(
                    GoodsOptionGuideArgs().apply {
                        source = "new_user_guide"
                        scheme = guideContext.scheme
                        showNewbieFilters = true
                        gameId = this@GoodsListGuideCoordinator.gameId
                    }
                )
            }
            onShown = { NewUserGuideGoodsListAnalytics.filterMaskExposure(gameId) }
        }
        val shown = popupView.show(
            decorView = decorView,
            target = target,
            config = guideConfig,
        )
        // markGoodsListGuideAttached is called only after the overlay is really on screen; a
        // failed show releases the session instead.
        if (shown) {
            showing = true
            filterGuideView = popupView
            filterOpened = false
            service.markGoodsListGuideAttached()
        } else {
            service.releaseNewUserGuideWindowSession()
        }
    }

    private fun dismissFilterView() {
        filterGuideView?.dismiss()
        filterGuideView = null
        showing = false
    }

    private fun cancelPendingTask() {
        val task = pendingTask ?: return
        // Removes the task from the tab view's queue so a paused or released coordinator never
        // opens the overlay later.
        dropOptionMenu.optionTabView?.removeCallbacks(task)
        pendingTask = null
    }
}
