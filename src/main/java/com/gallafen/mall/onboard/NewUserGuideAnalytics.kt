/*
 * Sends new-user guide analytics through BizLogBuilder: tech events for config results,
 * detail-page actions and goods-list filter use, plus home-page show and click events. Every home
 * event passes through commitHomeEvent. It picks a show or click builder from the event's type,
 * sets the page code from the event's page and action, lets the caller add arguments, then
 * commits. The game and purpose handlers first validate their input; on failure they only write an
 * AppLog line and send nothing.
 */
package com.gallafen.mall.onboard

import com.gallafen.common.stat.BizLogBuilder
import logging.AppLog

object NewUserGuideAnalytics {

    /**
     * addArgs runs after setPageCode and before commit2, so caller arguments land on the same
     * builder that gets committed. The default adds nothing, which is how DIALOG_EXPOSURE is sent.
     */
    private fun commitHomeEvent(
        event: NewUserGuideHomeBizEvent,
        addArgs: (BizLogBuilder) -> Unit = {},
    ) {
        // The when covers both NewUserGuideBizEventType values with no else, so adding a type
        // forces a new branch here.
        val builder = when (event.type) {
            NewUserGuideBizEventType.EXPOSURE -> BizLogBuilder.createShow()
            NewUserGuideBizEventType.CLICK -> BizLogBuilder.createClick()
        }.setPageCode(event.page, event.action, "")
        addArgs(builder)
        builder.commit2()
    }

    fun reportConfigResult(result: String, group: String, reason: String) {
        BizLogBuilder.createTech("new_user_guide_config")
            .addArg("result", result)
            .addArg("group", group)
            .addArg("reason", reason)
            .commit2()
    }

    fun reportDetailAction(action: String, group: String, scheme: Int, goodsId: String?) {
        BizLogBuilder.createTech("new_user_guide_detail")
            .addArg("action", action)
            .addArg("group", group)
            .addArg("scheme", scheme)
            .addArg("goods_id", goodsId)
            .commit2()
    }

    fun reportGoodsListFilter(group: String, gameId: Long, scheme: Int) {
        BizLogBuilder.createTech("new_user_guide_goods_list")
            .addArg("action", "filter_used")
            .addArg("group", group)
            .addArg("game_id", gameId)
            .addArg("scheme", scheme)
            .commit2()
    }

    fun onHomeGameClick(gameId: String?) {
        // Null and blank ids both end up null here. For example, "  " fails isGameId, so the click
        // is logged and dropped.
        val validGameId = gameId?.takeIf { NewUserGuideHomeBizEvent.isGameId(it) }
        if (validGameId == null) {
            AppLog.log("NewUserGuideAnalytics skip home game click: empty gameId")
            return
        }
        commitHomeEvent(NewUserGuideHomeBizEvent.GAME_CLICK) {
            it.addArg("game_id", validGameId)
        }
    }

    fun onHomePurposeClick(buttonName: String) {
        // Only the three button names in NewUserGuideHomeBizEvent pass. Any other label is logged
        // and not reported, and onHomePurposeExposure applies the same rule.
        if (!NewUserGuideHomeBizEvent.isButtonName(buttonName)) {
            AppLog.log("NewUserGuideAnalytics skip purpose click: invalid buttonName=$buttonName")
            return
        }
        commitHomeEvent(NewUserGuideHomeBizEvent.PURPOSE_CLICK) {
            it.addArg("btn_name", buttonName)
        }
    }

    fun onHomePurposeExposure(buttonName: String) {
        if (!NewUserGuideHomeBizEvent.isButtonName(buttonName)) {
            AppLog.log("NewUserGuideAnalytics skip purpose exposure: invalid buttonName=$buttonName")
            return
        }
        commitHomeEvent(NewUserGuideHomeBizEvent.PURPOSE_EXPOSURE) {
            it.addArg("btn_name", buttonName)
        }
    }

    /**
     * No arguments are added, matching the empty argumentKeys of DIALOG_EXPOSURE.
     */
    fun onDialogExposure() {
        commitHomeEvent(NewUserGuideHomeBizEvent.DIALOG_EXPOSURE)
    }
}
