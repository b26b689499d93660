/*
 * Sends the goods-list guide's exposure and click events through BizLogBuilder, with one public
 * method per event. Each method calls commit. It drops events whose gameId is not positive, picks
 * a show or click builder from the event type, and attaches game_id plus any extra arguments.
 */
package com.gallafen.mall.goodslist3.guide

import applog.Logger3
import com.gallafen.common.stat.BizLogBuilder

object NewUserGuideGoodsListAnalytics {

    /**
     * Returns the gray status only when selection is forced and nothing is selected; every other
     * combination is clickable.
     */
    fun getConfirmStatus(forceSelection: Boolean, hasSelectedCondition: Boolean): String {
        return if (forceSelection && !hasSelectedCondition) CONFIRM_STATUS_GRAY else CONFIRM_STATUS_CLICKABLE
    }

    fun filterMaskExposure(gameId: Long) {
        commit(NewUserGuideGoodsListBizEvent.FILTER_MASK_EXPOSURE, gameId)
    }

    fun filterMaskClick(gameId: Long) {
        commit(NewUserGuideGoodsListBizEvent.FILTER_MASK_CLICK, gameId)
    }

    fun newbieFilterExposure(gameId: Long) {
        commit(NewUserGuideGoodsListBizEvent.NEWBIE_FILTER_EXPOSURE, gameId)
    }

    fun newbieFilterClick(gameId: Long) {
        commit(NewUserGuideGoodsListBizEvent.NEWBIE_FILTER_CLICK, gameId)
    }

    fun confirmExposure(gameId: Long) {
        commit(NewUserGuideGoodsListBizEvent.CONFIRM_EXPOSURE, gameId)
    }

    fun confirmClick(gameId: Long, status: String) {
        // Only the two values getConfirmStatus can return are logged; anything else is warned
        // about and dropped.
        if (status != CONFIRM_STATUS_CLICKABLE && status != CONFIRM_STATUS_GRAY) {
            Logger3.warn("$TAG skip confirm click: invalid status=$status")
            return
        }
        commit(NewUserGuideGoodsListBizEvent.CONFIRM_CLICK, gameId) {
            addArg("status", status)
        }
    }

    private fun commit(
        event: NewUserGuideGoodsListBizEvent,
        gameId: Long,
        addArgs: (BizLogBuilder.() -> Unit) = {}
    ) {
        // Zero or negative ids are warned about with the event's actionId, and nothing is sent.
        if (!NewUserGuideGoodsListBizEvent.isValidGameId(gameId)) {
            Logger3.warn("$TAG skip ${event.actionId}: invalid gameId=$gameId")
            return
        }
        // setPageCode, game_id, the caller's arguments and commit2 then run in that order on the
        // chosen builder.
        when (event.type) {
            NewUserGuideGoodsListBizEventType.EXPOSURE -> BizLogBuilder.createShow()
            NewUserGuideGoodsListBizEventType.CLICK -> BizLogBuilder.createClick()
        }
            .setPageCode(event.page, event.action, "")
            .addArg("game_id", gameId)
            .apply(addArgs)
            .commit2()
    }

    private const val TAG = "NewUserGuideGoodsListAnalytics"
    private const val CONFIRM_STATUS_CLICKABLE = "可点"
    private const val CONFIRM_STATUS_GRAY = "置灰"
}
