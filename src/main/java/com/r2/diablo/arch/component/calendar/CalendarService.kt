/*
 * Routes calendar requests (add, delete, get, subscription check) from a Context to a
 * CalendarFragment dialog shown on a FragmentActivity, and passes the fragment's callback back to
 * the caller. One shared instance holds an optional report hook, `adapter`. Results of add, delete
 * and subscription checks pass through that hook before the caller's listener runs, while getEvent
 * skips it. Each request builds a fragment from an action string and the event, attaches a
 * listener, and shows the fragment only if the activity's FragmentManager has not saved its state.
 * If the context is not a FragmentActivity, or the state is saved, nothing is shown and no
 * listener fires.
 */
package com.r2.diablo.arch.component.calendar

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * The private constructor leaves the companion's instance as the only one.
 */
class CalendarService private constructor() {
    companion object {

        fun getInstance(): CalendarService = instance

        /**
         * JvmField exposes this as a static field to Java callers, next to getInstance().
         */
        @JvmField
        val instance = CalendarService()

        val TAG: String = "CalendarService"
    }

    /**
     * Report hook taking the action name, templateId, sceneId, conditions, a success flag, a
     * result code and a message. While it is null, no results are reported.
     */
    internal var adapter: ((String, String, String, String, Boolean, String?, String?) -> Unit)? = null

    /** Sets the report hook; a null templateId or sceneId reaches it as "". */
    fun setStatAdapter(statAdapter: (String, String, String, String, Boolean, String, String) -> Unit) {
        // Wraps the hook so that a null code or msg arrives as an empty string. This replaces any
        // hook set earlier by either setter.
        adapter = { action, templateId, sceneId, conditions, success, code, msg ->
            statAdapter(action, templateId, sceneId, conditions, success, code ?: "", msg ?: "")
        }
    }

    //添加事件
    fun addEvent(
        context: Context, templateId: String, sceneId: String, conditions: String,
        event: ReminderEvent, listener: (Int, String, List<ReminderEvent>?) -> Unit
    ) {
        // Rejects the event before any UI when checkTime() returns false. The listener gets
        // CALENDAR_PARAMETER_ERROR and a null list, and the hook gets the same code as a string
        // with success false.
        if (event.checkTime().not()) {
            listener(
                CalendarResultCodes.CALENDAR_PARAMETER_ERROR,
                "开始事件大于结束时间，请确认参数", null
            )
            adapter?.invoke(
                "add_event_to_calendar",
                templateId,
                sceneId,
                conditions,
                false,
                CalendarResultCodes.CALENDAR_PARAMETER_ERROR.toString(),
                "开始事件大于结束时间，请确认参数"
            )
            return
        }

        if (context is FragmentActivity) {
            val dialogFragment =
                CalendarFragment.newInstance(
                    "action_add_event",
                    event,
                    templateId,
                    sceneId,
                    conditions
                )
            // The reported success flag is errorkey == CALENDAR_SUCCESS. The hook runs before the
            // caller's listener, so the report is made even if the listener throws.
            dialogFragment.setAddReminderEventListener(object :
                ((Int, String, List<ReminderEvent>?) -> Unit) {
                override fun invoke(
                    errorkey: Int,
                    errorMessage: String,
                    list: List<ReminderEvent>?
                ) {
                    val result = errorkey == CalendarResultCodes.CALENDAR_SUCCESS
                    adapter?.invoke(
                        "add_event_to_calendar",
                        templateId,
                        sceneId,
                        conditions,
                        result,
                        errorkey.toString(),
                        errorMessage
                    )

                    listener(errorkey, errorMessage, list)
                }
            })
            val fm = context.supportFragmentManager
            // Showing a dialog after the state is saved would throw, so the request is dropped
            // here. The listener set above is then never called.
            if (fm.isStateSaved) {
                return
            }
            dialogFragment.show(fm, "CalendarFragment")
        }
    }

    //删除事件
    fun deleteEvent(
        context: Context?, templateId: String, sceneId: String, conditions: String,
        event: ReminderEvent, listener: (Int, String?) -> Unit
    ) {
        // A null context returns silently, without calling the listener or the hook.
        if (context == null) {
            return
        }
        if (context is FragmentActivity) {
            val dialogFragment =
                CalendarFragment.newInstance(
                    "action_delete_event",
                    event,
                    templateId,
                    sceneId,
                    conditions
                )
            // Reports under "delete_event_to_calendar", with success meaning key ==
            // CALENDAR_SUCCESS, then forwards key and value unchanged.
            dialogFragment.setDeleteReminderEventListener(object : (Int, String) -> Unit {
                override fun invoke(key: Int, value: String) {
                    val result = key == CalendarResultCodes.CALENDAR_SUCCESS
                    adapter?.invoke(
                        "delete_event_to_calendar",
                        templateId,
                        sceneId,
                        conditions,
                        result,
                        key.toString(),
                        value
                    )
                    listener(key, value)
                }
            })

            val fm = context.supportFragmentManager
            if (fm.isStateSaved) {
                return
            }
            dialogFragment.show(fm, "CalendarFragment")
        }
    }

    //获取事件
    fun getEvent(
        context: Context?, event: ReminderEvent,
        listener: (ReminderEvent?, Int, String) -> Unit
    ) {
        if (context == null) {
            return
        }
        if (context is FragmentActivity) {
            // Template, scene and conditions are passed as empty strings because this request is
            // never reported.
            val dialogFragment =
                CalendarFragment.newInstance(
                    "action_get_event",
                    event,
                    "",
                    "",
                    ""
                )
            // The caller's listener is attached directly, so get results bypass the report hook.
            dialogFragment.setLoadEventListener(listener)

            val fm = context.supportFragmentManager
            if (fm.isStateSaved) {
                return
            }
            dialogFragment.show(fm, "CalendarFragment")
        }
    }

    //查询事件是否订阅过
    fun isSubscribeEvent(
        context: Context?,
        templateId: String,
        sceneId: String,
        conditions: String,
        event: ReminderEvent,
        listener: (Boolean, Int, String?) -> Unit
    ) {
        if (context == null) {
            return
        }
        if (context is FragmentActivity) {
            val dialogFragment =
                CalendarFragment.newInstance(
                    "action_event_is_subscribe",
                    event,
                    templateId,
                    sceneId,
                    conditions
                )
            dialogFragment.setIsSubReminderEventListener(object :
                ((Boolean, Int, String) -> Unit) {
                // The hook's success flag here is the subscription result itself, not a comparison
                // of key with CALENDAR_SUCCESS. For example, a successful query for an event that
                // is not subscribed reports false.
                override fun invoke(result: Boolean, key: Int, msg: String) {
                    val error = key == CalendarResultCodes.CALENDAR_SUCCESS
                    adapter?.invoke(
                        "is_sub_event_to_calendar",
                        templateId,
                        sceneId,
                        conditions,
                        result,
                        key.toString(),
                        msg
                    )
                    listener(result, key, msg)
                }
            })

            val fm = context.supportFragmentManager
            if (fm.isStateSaved) {
                return
            }
            dialogFragment.show(fm, "CalendarFragment")
        }
    }

    /**
     * Returns the hook as stored, which is the wrapper if it came from setStatAdapter.
     */
    fun getAdapter(): ((String, String, String, String, Boolean, String?, String?) -> Unit)? {
        return adapter
    }

    /**
     * Stores the hook unwrapped, so it can receive a null code or message, unlike a hook passed
     * through setStatAdapter.
     */
    fun setAdapter(adapter: (String, String, String, String, Boolean, String?, String?) -> Unit) {
        this@CalendarService.adapter = adapter
    }
}
