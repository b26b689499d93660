/*
 * Reports show and click analytics events for game items and for the search entry on a given page.
 * Game events carry the game's name, id and one-based position. Show events are reported once per
 * game id until clearExposedGames empties the shared set, while click events are always reported.
 */
package com.gallafen.mall.onboard

import com.gallafen.common.bean.StatParamHelper
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.mall.onboard.model.GameItem

object GameExposureTracker {

    // Game ids whose show event has already been reported
    private var exposedGameIds = mutableSetOf<String>()

    fun trackGameItem(
        item: GameItem,
        position: Int,
        isShow: Boolean = true,
        page: BizLogPage
    ) {
        // Only show events are deduplicated. An item whose gameId is null is never found in the
        // set, so its show event is sent every time.
        if (isShow && exposedGameIds.contains(item.gameId)) {
            return
        }

        val builder = if (isShow) {
            item.gameId?.let { exposedGameIds.add(it) }
            BizLogBuilder.createShowEvent("show")
        } else {
            BizLogBuilder.createClickWithName("click")
        }

        // Each addParam call wraps the result of the one inside it. Position is shifted to
        // one-based, so index 0 is sent as "1".
        StatParamHelper.addParam(
            StatParamHelper.addParam(
                StatParamHelper.addParam(
                    builder.setPageWithSource("gameunit", "", page),
                    "game_name",
                    item.gameName
                ), "game_id", item.gameId
            ), "position", (position + 1).toString()
        ).commit2()
    }

    fun trackSearch(isShow: Boolean = true, page: BizLogPage) {
        val builder = if (isShow) {
            BizLogBuilder.createShowEvent("show")
        } else {
            BizLogBuilder.createClickWithName("click")
        }
        // Search events carry no item fields and are never deduplicated.
        builder.setPageWithSource("search", "", page).commit2()
    }

    fun clearExposedGames() {
        // After this, the next show of every game is reported again.
        exposedGameIds.clear()
    }
}
