/*
 * Builds a debug snapshot of the new-user onboarding guide. It draws on stored guide state, the
 * selected-game list, key-value flags, gray state and two system properties. buildState gathers
 * these inputs and passes the stored guide state to deriveDebugState, which turns it into readable
 * scheme labels and should-show flags. deriveDebugState uses only its argument, so it can also be
 * called on its own.
 */
package com.gallafen.mall.onboard

import app.GlobalContext
import com.gallafen.mall.onboard.api.GoodsListGuideScheme
import com.gallafen.mall.onboard.api.HomeGuideScheme
import com.gallafen.mall.onboard.model.NewUserGuideSnapshot
import com.ta.utdid2.android.utils.SystemProperties

object NewUserGuideStateProvider {
    /**
     * Storage is read once, and that one result fills both the raw storage field and the input to
     * deriveDebugState, so the two views match.
     */
    fun buildState(): NewUserGuideDebugSnapshot {
        val storageState = NewUserGuideStorage.loadState()
        // A null list becomes empty, which gives a count of 0 and a null first-game id and name.
        val selectedGames = SelectedGameManager.getSelectedGameList().orEmpty()
        val keyValueStorage = GlobalContext.getInstance().storage
        val user = NewUserGuideUserDebugState(
            selectedGameCount = selectedGames.size,
            firstGameId = selectedGames.firstOrNull()?.gameId,
            firstGameName = selectedGames.firstOrNull()?.gameName,
            appOnBoardChecked = keyValueStorage.get("app_on_board_checked", false),
            needSelectGameOnBoard = keyValueStorage.get("need_select_game_on_board", false),
        )
        return NewUserGuideDebugSnapshot(
            gray = GrayManager.getDebugState(),
            debugGrayProperty = getSystemProperty("debug.com.jym.mall.gray"),
            debugGroupProperty = getSystemProperty("debug.com.jym.mall.new_user_guide_group"),
            storage = storageState,
            user = user,
            derived = deriveDebugState(storageState),
        )
    }

    fun deriveDebugState(
        storage: NewUserGuideStorageDebugState,
    ): NewUserGuideDerivedDebugState {
        val snapshot: NewUserGuideSnapshot? = storage.snapshot
        // If storage is not initialized, or its snapshot failed to parse or is absent, only
        // initialized = false is returned and all other derived fields stay null.
        if (!storage.initialized || !storage.snapshotParseSuccess || snapshot == null) {
            return NewUserGuideDerivedDebugState(initialized = false)
        }

        val homeScheme = HomeGuideScheme.fromValue(snapshot.gamePop)
        val goodsListScheme = GoodsListGuideScheme.fromValue(snapshot.goodsListVersion)
        // The goods-detail version is normalized once, and both the enabled check and the label
        // choice read this one number.
        val normalizedGoodsDetailVersion = NewUserGuideResolver.normalizeVersion(snapshot.goodsDetailVersion)
        val goodsDetailScheme = normalizedGoodsDetailVersion
        val detailCloseScheme = normalizedGoodsDetailVersion
        val detailEnabled = goodsDetailScheme > 0
        // The bargain guide is shown at most 3 times
        val bargainRemainingCount = (3 - storage.bargainShowCount).coerceAtLeast(0)

        // This when has no else branch and covers every enum constant, so adding a scheme constant
        // means adding a label here before the code compiles.
        val homeSchemeLabel = when (homeScheme) {
            HomeGuideScheme.ORIGINAL -> "0（原始选游戏页 / ORIGINAL）"
            HomeGuideScheme.PURPOSE_FIRST -> "1（先选需求后选游戏 / PURPOSE_FIRST）"
            HomeGuideScheme.GAME_FIRST -> "2（先选游戏后选需求 / GAME_FIRST）"
        }
        val goodsListSchemeLabel = when (goodsListScheme) {
            GoodsListGuideScheme.ORIGINAL -> "0（原始商列 / ORIGINAL）"
            GoodsListGuideScheme.FORCE_SELECTION_AND_SUBSCRIBE -> "1（强制选择并自动订阅 / FORCE_SELECTION_AND_SUBSCRIBE）"
            GoodsListGuideScheme.ENTER_FILTER -> "2（进入筛选，允许空条件退出 / ENTER_FILTER）"
        }
        // Any normalized value other than 1 or 2 falls back to the original-detail label.
        val detailSchemeLabel = when (detailCloseScheme) {
            1 -> "1（商详方案一）"
            2 -> "2（商详方案二）"
            else -> "0（原始商详）"
        }

        // Remaining count is 3 minus shows, floored at zero: 1 show gives 2 and 4 shows give 0.
        // goodsListShouldShow also needs a non-original scheme, while goodsListPending ignores the
        // scheme.
        return NewUserGuideDerivedDebugState(
            initialized = true,
            homeScheme = homeSchemeLabel,
            homeShouldShow = storage.homePending && !storage.gameChoiceHandled,
            goodsListScheme = goodsListSchemeLabel,
            goodsListPending = storage.goodsListPending && !storage.goodsFilterUsed,
            goodsListShouldShow = goodsListScheme != GoodsListGuideScheme.ORIGINAL &&
                storage.goodsListPending &&
                !storage.goodsFilterUsed,
            goodsListForceSelection = goodsListScheme == GoodsListGuideScheme.FORCE_SELECTION_AND_SUBSCRIBE,
            detailScheme = detailSchemeLabel,
            detailEnabled = detailEnabled,
            showSecurityGuide = detailEnabled && !storage.detailSecurityDone,
            showBargainGuide = detailEnabled && !storage.bargainClicked && storage.bargainShowCount < 3,
            bargainRemainingCount = bargainRemainingCount,
        )
    }

    /**
     * Any exception while reading the property yields an empty string rather than failing the
     * whole snapshot.
     */
    private fun getSystemProperty(key: String): String {
        return runCatching { SystemProperties.get(key) }.getOrDefault("")
    }
}
