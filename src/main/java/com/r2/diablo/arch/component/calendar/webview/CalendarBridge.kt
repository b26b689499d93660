/*
 * Exposes calendar operations to web pages through a bridge handler named "Calendar". handleAsync
 * routes each method name to a call on the shared CalendarService.instance. Every method that
 * needs an event first parses it with getEventObj. That helper sends the error reply itself when
 * the arguments are bad, and it returns null so the caller just stops. Results come back
 * asynchronously through the service's callbacks. They are repackaged as JSON with code and msg
 * fields, plus a method-specific field.
 */
package com.r2.diablo.arch.component.calendar.webview

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.component.calendar.CalendarResultCodes
import com.r2.diablo.arch.component.calendar.CalendarService
import com.r2.diablo.arch.component.calendar.RRule
import com.r2.diablo.arch.component.calendar.ReminderEvent
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler
import logging.AppLog

/**
 * The optional statAdapter takes seven values, ending with a success flag, a template ID and a
 * scene ID. The builder registers the five method names that handleAsync dispatches on.
 */
class CalendarBridge(statAdapter: ((time: String, spmcnt: String, title: String, message: String, isSuccess: Boolean, templateId: String, sceneId: String) -> Unit)? = null) : BaseBridgeHandler(
    BaseBridgeHandler.Builder()
        .setHandleName("Calendar")
        .addMethod("addEventToCalendar")
        .addMethod("deleteEventToCalendar")
        .addMethod("isSubscribeEvent")
        .addMethod("getEvent")
        .addMethod("hasRedCalendarPermission")
        .setInnerObserver(true)
) {
    init {
        // The adapter is handed to the singleton service, not kept on this bridge. So constructing
        // a bridge with an adapter sets it on the service that every caller shares.
        statAdapter?.let {
            CalendarService.instance.setStatAdapter(it)
        }
    }
    companion object {
        /** A reply's payload: the result code and its message, as the error replies give them. */
        private fun resultJson(code: Int, msg: String?) = JSONObject().apply {
            put("code", code)
            put("msg", msg)
        }

        private const val TAG = "CalendarBridge"
        /**
         * These are the argument keys read from the page's JSON. The event itself sits under
         * calendarEventInfo as a nested object.
         */
        private const val KEY_EVENT_INFO = "calendarEventInfo"
        private const val KEY_TEMPLATE_ID = "templateId"
        private const val KEY_SCENE_ID = "sceneId"
        private const val KEY_CONDITIONS = "conditions"
    }

    /**
     * 获取事件对象
     */
    private fun getEventObj(
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?,
    ): ReminderEvent? {
        val eventInfoJson = args?.getJSONObject(KEY_EVENT_INFO)
        AppLog.info("CalendarBridge deleteEventToCalendar: $eventInfoJson")

        // A fastjson JSONObject is a Map, so this catches both a missing key and an empty object.
        // Both get the same error reply.
        if (eventInfoJson.isNullOrEmpty()) {
            callback?.onHandlerCallback(
                true, "参数异常，缺少calendarEventInfo参数",
                JSONObject().apply {
                    put("code", CalendarResultCodes.ErrorCode.getCode())
                    put("msg", "参数异常，缺少calendarEventInfo参数")
                }
            )
            return null
        }

        // A parse failure is swallowed into null here, so it falls through to the "check
        // parameters" error reply below.
        val calendarEvent = try {
            ReminderEvent.fromJson(eventInfoJson)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // The recurrence rule is parsed separately, and failing to parse it does not fail the
        // call. When rrule is missing or malformed, the event keeps whatever
        // ReminderEvent.fromJson produced.
        val rruleJson = eventInfoJson.getJSONObject("rrule")
        val rrule = try {
            RRule.fromJson(rruleJson)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (calendarEvent == null) {
            callback?.onHandlerCallback(
                true, "参数异常，请检查参数",
                JSONObject().apply {
                    put("code", CalendarResultCodes.ErrorCode.getCode())
                    put("msg", "参数异常，请检查参数")
                }
            )
            return null
        }

        if (rrule != null) {
            calendarEvent.rrule = rrule
        }

        return calendarEvent
    }
    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        when (method) {
            "addEventToCalendar" -> {
                // On null, getEventObj has already answered the callback, so returning here avoids
                // a second reply.
                val calendarEvent = getEventObj(args, callback)?:return

                // Missing IDs and conditions are passed to the service as empty strings, not null.
                val templateId = args?.getString(KEY_TEMPLATE_ID)?:""
                val sceneId = args?.getString(KEY_SCENE_ID)?:""
                val conditions = args?.getString(KEY_CONDITIONS)?:""

                CalendarService.instance.addEvent(
                    source.context, templateId, sceneId, conditions, calendarEvent
                ) { code, msg, events ->
                    callback?.onHandlerCallback(true, "", resultJson(code, msg).apply { put("data", events) })
                }
            }

            "deleteEventToCalendar" -> {
                val calendarEvent = getEventObj(args, callback)?:return
                val templateId = args?.getString(KEY_TEMPLATE_ID)?:""
                val sceneId = args?.getString(KEY_SCENE_ID)?:""
                val conditions = args?.getString(KEY_CONDITIONS)?:""
                CalendarService.instance.deleteEvent(
                    source.context, templateId, sceneId, conditions, calendarEvent
                ) { code, msg ->
                    callback?.onHandlerCallback(true, "", resultJson(code, msg))
                }
            }

            "isSubscribeEvent" -> {
                val calendarEvent = getEventObj(args, callback)?:return
                val templateId = args?.getString(KEY_TEMPLATE_ID)?:""
                val sceneId = args?.getString(KEY_SCENE_ID)?:""
                val conditions = args?.getString(KEY_CONDITIONS)?:""
                CalendarService.instance.isSubscribeEvent(
                    source.context, templateId, sceneId, conditions, calendarEvent
                ) { isSubscribe, code, msg ->
                    callback?.onHandlerCallback(true, "", resultJson(code, msg).apply { put("isSubscribe", isSubscribe) })
                }
            }

            "hasRedCalendarPermission" -> {
                // This method needs no event arguments and answers synchronously. It reports only
                // the READ_CALENDAR grant.
                val hasPermission = hasRedCalendarPermission(source.context)
                callback?.onHandlerCallback(
                    true, "",
                    JSONObject().apply {
                        put("hasPermission", hasPermission)
                    }
                )
            }

            "getEvent" -> {
                val calendarEvent = getEventObj(args, callback)?:return
                // getEvent is the only event method that ignores the template ID, scene ID and
                // conditions.
                CalendarService.instance.getEvent(
                    source.context, calendarEvent
                ) { event, code, msg ->
                    callback?.onHandlerCallback(true, "", resultJson(code, msg).apply { put("data", event?.toJsonObject()) })
                }
            }

            else -> {
            }
        }
    }

    /**
     * 检查是否有日历权限
     */
    private fun hasRedCalendarPermission(
        context: Context?,
    ): Boolean {
        // A source with no context counts as having no permission.
        if (context == null) {
            return false
        }
        val readPermission = ContextCompat.checkSelfPermission(
            context, Manifest.permission.READ_CALENDAR
        ) == PackageManager.PERMISSION_GRANTED
        return readPermission
    }
}
