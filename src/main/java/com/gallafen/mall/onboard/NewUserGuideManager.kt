/*
 * Front door for the new-user guide: initialize resolves a snapshot once and persists it with the
 * starting flags, and later calls read schemes from a lazily loaded, cached snapshot while reading
 * and updating progress flags through NewUserGuideStorage. Completing the game choice decides
 * whether the goods-list guide is pending, and the list, filter and detail calls then consume or
 * update those flags. launchConsumed lives only in memory, so it starts false in each process,
 * while the stored flags persist.
 */
package com.gallafen.mall.onboard

import com.gallafen.mall.onboard.api.GoodsListGuideContext
import com.gallafen.mall.onboard.api.GoodsListGuideScheme
import com.gallafen.mall.onboard.api.HomeGuideScheme
import com.gallafen.mall.onboard.api.NewUserGuideGrayConfigContext
import com.gallafen.mall.onboard.model.NewUserGuideRemoteConfig
import com.gallafen.mall.onboard.model.NewUserGuideSnapshot
import log.AppLog

object NewUserGuideManager {

    /**
     * Set by initialize or by the first successful load; volatile so other threads see the written
     * snapshot without locking.
     */
    @Volatile
    private var cachedSnapshot: NewUserGuideSnapshot? = null
    @Volatile
    private var launchConsumed = false

    fun initialize(isNewUserAtLaunch: Boolean, remoteConfig: NewUserGuideRemoteConfig?) {
        // Already initialized: only warm the cache, which may migrate and resave an old snapshot,
        // and leave the stored flags untouched.
        if (NewUserGuideStorage.isInitialized()) {
            getSnapshot()
            return
        }
        val snapshot = NewUserGuideResolver.resolveSnapshot(isNewUserAtLaunch, remoteConfig, getRemoteJson())
        NewUserGuideStorage.saveSnapshot(snapshot)
        // Users who are not new skip the game choice, which keeps canShowGoodsListGuide false for
        // them.
        if (!isNewUserAtLaunch) {
            NewUserGuideStorage.markGameChoiceHandled()
        }
        NewUserGuideStorage.setHomePending(isNewUserAtLaunch)
        cachedSnapshot = snapshot
        NewUserGuideAnalytics.reportConfigResult(
            if (snapshot.enabled) "enabled" else "control",
            snapshot.experimentGroup,
            snapshot.reason
        )
    }

    fun isInitialized(): Boolean = NewUserGuideStorage.isInitialized()

    fun getGrayConfigContext(): NewUserGuideGrayConfigContext {
        val snapshot = getSnapshot()
        return NewUserGuideGrayConfigContext(
            snapshot.enabled,
            getHomeScheme().value,
            getGoodsListScheme().value,
            getGoodsDetailScheme(),
            snapshot.experimentGroup
        )
    }

    fun canShowGoodsListGuide(): Boolean = LaunchPolicy.shouldShowHomeGuide(
        isInitialized(),
        NewUserGuideStorage.isHomePending(),
        NewUserGuideStorage.isGameChoiceHandled()
    )

    @Synchronized
    fun tryConsumeLaunch(): Boolean {
        // Returns true at most once while the guide can show; resetLaunchConsumed opens it again.
        if (!canShowGoodsListGuide() || launchConsumed) {
            return false
        }
        launchConsumed = true
        return true
    }

    @Synchronized
    fun resetLaunchConsumed() {
        launchConsumed = false
    }

    @Synchronized
    fun completeGameChoice(action: String, gameId: String? = null, target: String? = null) {
        if (!NewUserGuideStorage.isInitialized()) {
            return
        }
        // Only the first completion computes goods-list pending; repeat calls just clear home
        // pending and log.
        val firstCompletion = !NewUserGuideStorage.isGameChoiceHandled()
        if (firstCompletion) {
            val shouldShowGoodsList = GoodsListGuideChecker.shouldShowGuide(
                target,
                getGoodsListScheme(),
                NewUserGuideStorage.isGoodsFilterUsed()
            )
            NewUserGuideStorage.setGoodsListPending(shouldShowGoodsList)
            NewUserGuideStorage.markGameChoiceHandled()
        }
        NewUserGuideStorage.setHomePending(false)
        AppLog.debug(
            "NewUserGuideManager completeGameChoice first=$firstCompletion, group=${getExperimentGroup()}, " +
                "goodsPending=${NewUserGuideStorage.isGoodsListPending()}, action=$action, gameId=$gameId, target=$target"
        )
    }

    fun clearHomePending() = NewUserGuideStorage.setHomePending(false)

    fun consumeGoodsListPending(): Boolean = NewUserGuideStorage.tryConsumeGoodsListPending()

    fun markGoodsFilterUsed(gameId: Long) {
        // tryMarkGoodsFilterUsed also clears goods-list pending and returns false on repeats, so
        // the analytics report fires only once.
        if (!NewUserGuideStorage.tryMarkGoodsFilterUsed()) {
            return
        }
        if (isInitialized()) {
            NewUserGuideAnalytics.reportGoodsListFilter(getExperimentGroup(), gameId, getGoodsListScheme().value)
        }
        AppLog.debug("NewUserGuideManager markGoodsFilterUsed gameId=$gameId")
    }

    fun getGoodsListContext(): GoodsListGuideContext {
        return GoodsListGuideContext(
            getExperimentGroup(),
            getGoodsListScheme().value,
            NewUserGuideStorage.isGoodsListPending() && !NewUserGuideStorage.isGoodsFilterUsed()
        )
    }

    fun buildState(): DetailGuideContext {
        val version = getGoodsDetailScheme()
        val enabled = version > 0
        // The tip shows while detail is enabled, unclicked and shown fewer than 3 times; the
        // remaining count for 1 show is 3 - 1 = 2, and the coerce keeps it at 0 from 3 on.
        val bargainTipVisible = enabled &&
            !NewUserGuideStorage.isBargainClicked() &&
            NewUserGuideStorage.getBargainShowCount() < 3
        return DetailGuideContext(
            enabled,
            getExperimentGroup(),
            version,
            version > 0 && !NewUserGuideStorage.isDetailSecurityDone(),
            5000L,
            bargainTipVisible,
            (3 - NewUserGuideStorage.getBargainShowCount()).coerceAtLeast(0)
        )
    }

    fun onGuideAction(action: String, goodsId: String?) {
        // Unknown actions change no flag but are still reported.
        when (action) {
            "security_completed" -> NewUserGuideStorage.markDetailSecurityDone()
            "bargain_shown" -> NewUserGuideStorage.incrementBargainShowCount()
            "bargain_clicked" -> NewUserGuideStorage.markBargainClicked()
        }
        NewUserGuideAnalytics.reportDetailAction(action, getExperimentGroup(), getGoodsDetailScheme(), goodsId)
    }

    /**
     * normalizeVersion runs on every read, so the stored detail version passes through it before
     * buildState compares it with 0.
     */
    fun getGoodsDetailScheme(): Int = NewUserGuideResolver.normalizeVersion(getSnapshot().goodsDetailVersion)

    fun getGoodsListScheme(): GoodsListGuideScheme {
        val snapshot = getSnapshot()
        return GoodsListGuideScheme.fromValue(snapshot.goodsListVersion)
    }

    fun getHomeScheme(): HomeGuideScheme = HomeGuideScheme.fromValue(getSnapshot().gamePop)

    // Falls back to an uncached original snapshot when nothing is stored yet
    private fun getSnapshot(): NewUserGuideSnapshot {
        // Cache comes first, then storage; a stored snapshot is migrated, resaved only if it
        // changed, and cached. A parse failure also reaches the fallback.
        cachedSnapshot?.let { return it }
        NewUserGuideStorage.loadSnapshot()?.let { snapshot ->
            val result = LegacySnapshotMigrator.migrate(snapshot)
            if (result.migrated) {
                NewUserGuideStorage.saveSnapshot(result.snapshot)
            }
            cachedSnapshot = result.snapshot
            return result.snapshot
        }
        return NewUserGuideResolver.originalSnapshot("snapshot_missing")
    }

    private fun getExperimentGroup(): String = getSnapshot().experimentGroup
    private fun getRemoteJson(): String? = null
}
