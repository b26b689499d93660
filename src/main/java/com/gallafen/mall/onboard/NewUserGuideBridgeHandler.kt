/*
 * Serves new-user guide state and actions to web pages as a synchronous bridge named HANDLER_NAME,
 * with five registered methods. handleSync dispatches on the method name. The three getters read
 * contexts from NewUserGuideManager and copy their fields into JSON. The two report methods check
 * the action string before forwarding it to NewUserGuideManager or NewUserGuideWindowSession. Each
 * reply is a JSON string, and unknown actions get success false with a message. Unmatched method
 * names fall through to the base handler.
 */
package com.gallafen.mall.onboard

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

/**
 * Each name passed to addMethod has a matching branch in handleSync, so a new method has to be
 * added in both places.
 */
class NewUserGuideBridgeHandler : BaseBridgeHandler(
    BaseBridgeHandler.Builder()
        .setHandleName(HANDLER_NAME)
        .addMethod(METHOD_GET_CONTEXT)
        .addMethod(METHOD_REPORT_ACTION)
        .addMethod(METHOD_GET_GRAY_CONFIG)
        .addMethod(METHOD_GET_GOODS_LIST_CONTEXT)
        .addMethod(METHOD_REPORT_GOODS_LIST_ACTION)
        .setInnerObserver(true),
) {

    companion object {
        const val HANDLER_NAME = "NewUserGuideBridge"
        const val METHOD_GET_CONTEXT = "getDetailGuideContext"
        const val METHOD_REPORT_ACTION = "reportDetailGuideAction"
        const val METHOD_GET_GRAY_CONFIG = "getNewUserGuideGrayConfig"
        const val METHOD_GET_GOODS_LIST_CONTEXT = "getGoodsListGuideContext"
        const val METHOD_REPORT_GOODS_LIST_ACTION = "reportGoodsListGuideAction"

        /**
         * These keys are the JSON field names the web page reads, so renaming one changes the
         * bridge's output format.
         */
        private const val KEY_ENABLED = "enabled"
        private const val KEY_EXPERIMENT_GROUP = "experimentGroup"
        private const val KEY_SUCCESS = "success"
        private const val KEY_MESSAGE = "message"
        private const val KEY_DETAIL_SCHEME = "detailScheme"
        private const val KEY_GAME_POP = "gamePop"
        private const val KEY_GOODS_LIST_VERSION = "goodsListVersion"
        private const val KEY_GOODS_DETAIL_VERSION = "goodsDetailVersion"
        private const val KEY_SHOW_SECURITY_GUIDE = "showSecurityGuide"
        private const val KEY_BARGAIN_DELAY_MS = "bargainDelayMs"
        private const val KEY_SHOW_BARGAIN_GUIDE = "showBargainGuide"
        private const val KEY_BARGAIN_REMAINING_COUNT = "bargainRemainingCount"
        private const val KEY_GOODS_ID = "goodsId"
        private const val KEY_ACTION = "action"
        private const val KEY_GOODS_LIST_SCHEME = "goodsListScheme"
        private const val KEY_PENDING = "pending"
        private const val KEY_SHOULD_SHOW = "shouldShow"
        /**
         * Action values accepted by reportGoodsListAction. They are compared exactly, case
         * included.
         */
        private const val GOODS_LIST_SHOWN = "shown"
        private const val GOODS_LIST_FILTER_OPENED = "filter_opened"
        private const val GOODS_LIST_FINISHED = "finished"
        private const val GOODS_LIST_CANCELLED = "cancelled"
    }

    /**
     * success is always true here. The other fields are copied unchanged from the manager's gray
     * config context.
     */
    private fun grayConfigContext(): JSONObject {
        val context = NewUserGuideManager.getGrayConfigContext()
        return JSONObject().apply {
            put(KEY_SUCCESS, true)
            put(KEY_ENABLED, context.enabled)
            put(KEY_GAME_POP, context.gamePop)
            put(KEY_GOODS_LIST_VERSION, context.goodsListVersion)
            put(KEY_GOODS_DETAIL_VERSION, context.goodsDetailVersion)
            put(KEY_EXPERIMENT_GROUP, context.experimentGroup)
        }
    }

    /**
     * pending and shouldShow are passed through as the manager reports them at call time.
     */
    private fun goodsListContext(): JSONObject {
        val context = NewUserGuideManager.getGoodsListContext()
        return JSONObject().apply {
            put(KEY_SUCCESS, true)
            put(KEY_EXPERIMENT_GROUP, context.experimentGroup)
            put(KEY_GOODS_LIST_SCHEME, context.scheme)
            put(KEY_PENDING, context.pending)
            put(KEY_SHOULD_SHOW, context.shouldShow)
        }
    }

    private fun reportGoodsListAction(args: JSONObject?): JSONObject {
        // Missing args or a missing action field become "", which matches no branch and returns
        // unsupported action.
        val action = args?.getString(KEY_ACTION).orEmpty()
        when (action) {
            GOODS_LIST_SHOWN -> NewUserGuideWindowSession.scheduleH5GoodsListGuideTimeout()
            // filter_opened does two things: it schedules the filter timeout and calls
            // consumeGoodsListPending.
            GOODS_LIST_FILTER_OPENED -> {
                NewUserGuideWindowSession.scheduleH5GoodsListFilterTimeout()
                NewUserGuideManager.consumeGoodsListPending()
            }

            GOODS_LIST_FINISHED, GOODS_LIST_CANCELLED -> {
                // The release reason is built from the action. For example, "cancelled" gives
                // "h5_goods_list_cancelled".
                NewUserGuideWindowSession.release("h5_goods_list_$action")
            }

            else -> return JSONObject().apply {
                put(KEY_SUCCESS, false)
                put(KEY_MESSAGE, "unsupported action")
            }
        }
        return JSONObject().apply {
            put(KEY_SUCCESS, true)
        }
    }

    /**
     * Unlike the other getters, this reply has no success key; the page gets only the context
     * fields.
     */
    private fun toJson(context: DetailGuideContext): JSONObject {
        return JSONObject().apply {
            put(KEY_ENABLED, context.enabled)
            put(KEY_EXPERIMENT_GROUP, context.experimentGroup)
            put(KEY_DETAIL_SCHEME, context.detailScheme)
            put(KEY_SHOW_SECURITY_GUIDE, context.showSecurityGuide)
            put(KEY_BARGAIN_DELAY_MS, context.bargainDelayMs)
            put(KEY_SHOW_BARGAIN_GUIDE, context.showBargainGuide)
            put(KEY_BARGAIN_REMAINING_COUNT, context.bargainRemainingCount)
        }
    }

    private fun reportAction(args: JSONObject?): JSONObject {
        val action = args?.getString(KEY_ACTION).orEmpty()
        // Anything not in GuideEventKeys.keys is rejected before NewUserGuideManager is called, so
        // unknown actions have no side effects.
        if (action !in GuideEventKeys.keys) {
            return JSONObject().apply {
                put(KEY_SUCCESS, false)
                put(KEY_MESSAGE, "unsupported action")
            }
        }
        // goodsId is null when args lack it, and it is passed on as null.
        NewUserGuideManager.onGuideAction(action, args?.getString(KEY_GOODS_ID))
        return JSONObject().apply {
            put(KEY_SUCCESS, true)
        }
    }

    override fun handleSync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
    ): String {
        return when (method) {
            METHOD_GET_GRAY_CONFIG -> grayConfigContext().toJSONString()
            METHOD_GET_GOODS_LIST_CONTEXT -> goodsListContext().toJSONString()
            METHOD_REPORT_GOODS_LIST_ACTION -> reportGoodsListAction(args).toJSONString()
            // buildState runs on each call, so the detail context is rebuilt for every request
            // instead of being cached here.
            METHOD_GET_CONTEXT -> toJson(NewUserGuideManager.buildState()).toJSONString()
            METHOD_REPORT_ACTION -> reportAction(args).toJSONString()
            else -> super.handleSync(source, method, args)
        }
    }
}
