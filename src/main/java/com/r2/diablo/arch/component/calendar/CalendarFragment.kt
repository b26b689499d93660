/*
 * Runs one device-calendar operation through the Android calendar provider, chosen by an action
 * string in the fragment arguments: look up one event, check whether an event already exists, list
 * events, add an event, or delete one. newInstance packs the event and options into a Bundle, and
 * onCreate unpacks them. onCreate then either runs invokeAction at once, when both calendar
 * permissions are already granted, or asks for them and runs it from onRequestPermissionsResult.
 * Provider work runs on the IO dispatcher, and results go back on the main thread through five
 * callback fields that the public setters fill in. An add either writes straight into the provider
 * or opens the system insert screen, whose outcome is checked in onActivityResult.
 */
package com.r2.diablo.arch.component.calendar

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.CalendarContract
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.GlobalContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import java.util.Calendar

/**
 * The fragment lasts for one operation. Every add outcome goes through
 * innerAddReminderEventListener, which dismisses it. The delete, lookup and list callbacks do not
 * dismiss it themselves.
 */
class CalendarFragment : DialogFragment() {


    /**
     * Read from the arguments in onCreate and null when newInstance was given null.
     * onActivityResult reads it again to compare against the row the system screen inserted.
     */
    private var reminderEvent: ReminderEvent? = null
    /**
     * Chooses the add path in addEvent: true writes directly with the content resolver, false
     * opens the system insert activity. It is true when the argument or the whole Bundle is
     * missing.
     */
    private var isSlice = false
    /**
     * Matched against the ACTION_ constants in invokeAction. A null or unknown value matches no
     * branch, so nothing runs and no callback fires.
     */
    private var actionType: String? = null
    /**
     * Lower bound for DTSTART in ACTION_LOAD_EVENTS, in the same millisecond units the provider
     * stores.
     */
    private var after = 0L
    /**
     * onCreate replaces this initial value with the argument, and uses 0 when the argument is
     * absent. The value becomes the LIMIT in the list query.
     */
    private var limit = 15
    private var conditions: String? = null // 存储 conditions 参数
    /**
     * Used only in the CalendarService adapter calls after the permission result, like templateId
     * and conditions. A null value is sent as an empty string.
     */
    private var sceneId: String? = null
    private var templateId: String? = null
    /**
     * The caller's add callback, a no-op until setAddReminderEventListener runs. It is only
     * reached through innerAddReminderEventListener, never called directly.
     */
    private var addReminderEventListener: (code: Int, msg: String, event: List<ReminderEvent>?) -> Unit =
        { _, _, _ -> }

    /**
     * Every add result, whether success, failure or denial, passes through here. It forwards to
     * the caller first and then dismisses, so the caller sees the result before the fragment
     * closes.
     */
    internal val innerAddReminderEventListener: (code: Int, msg: String, event: List<ReminderEvent>?) -> Unit =
        { code, msg, event ->
            addReminderEventListener(code, msg, event)
            dismiss()
        }

    /**
     * Receives a code and message from deleteEventByDetails, deleteEventFromCalendar and
     * permission denial. Its default is a no-op.
     */
    internal var deleteReminderEventListener: (code: Int, msg: String) -> Unit = { _, _ -> }

    /**
     * The subscribed flag is true only on a successful match. Every failure path passes false
     * together with a failure or permission code.
     */
    internal var isSubReminderEventListener: (isSubscribe: Boolean, code: Int, msg: String) -> Unit =
        { _, _, _ -> }

    /**
     * Gets the matched event, or null when nothing matched, with a success code. Failures also
     * pass null, so callers must tell the two apart by the code.
     */
    internal var loadEventListener: (event: ReminderEvent?, code: Int, msg: String) -> Unit =
        { _, _, _ -> }

    /**
     * invokeAction passes the current value of this field into loadEvents when the coroutine
     * starts. A setter called after that point does not affect the running list request.
     */
    private var loadEventsListener: (code: Int, msg: String, events: List<ReminderEvent>?) -> Unit =
        { _, _, _ -> }

    // Set when the last loadEventByDetails call has already reported a failure to a listener.
    private var lookupFailed = false


    /**
     * The action starts here rather than from a view callback. When permissions are already
     * granted, invokeAction runs inside onCreate, and a null add event is reported synchronously,
     * so listeners must be set before the fragment is added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reminderEvent = arguments?.getParcelable(ARG_REMINDER_EVENT)
        isSlice = arguments?.getBoolean(ARG_IS_SLICE, true) ?: true
        actionType = arguments?.getString(ARG_ACTION_TYPE)
        after = arguments?.getLong(ARG_AFTER, 0) ?: 0
        // With no argument this gives 0, not the initial 15 of the field.
        limit = arguments?.getInt(ARG_LIMIT, 0) ?: 0
        templateId = arguments?.getString(ARG_TEMPLATE_ID)
        sceneId = arguments?.getString(ARG_SCENE_ID)
        conditions = arguments?.getString(ARG_CONDITIONS)
        // Both WRITE_CALENDAR and READ_CALENDAR must be granted. If either one is missing, both
        // are requested together.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                android.Manifest.permission.WRITE_CALENDAR
            ) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                requireContext(),
                android.Manifest.permission.READ_CALENDAR
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            invokeAction(reminderEvent)
        } else {
            requestCalendarPermissions()
        }
    }

    /**
     * Only REQUEST_CALENDAR_PERMISSION is handled, and any other request code is ignored. The
     * decision covers both permissions together.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CALENDAR_PERMISSION) {
            // An empty grantResults array counts as denial, as happens when the request is
            // interrupted. For example, [GRANTED, DENIED] also counts as denial.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                // 权限已授予，可以执行读取日历的操作
                Log.e(TAG, "onRequestPermissionsResult: event = $reminderEvent, isSlice = $isSlice")
                // The adapter is nullable and is only invoked when set. It receives the allow tag
                // with the template, scene and conditions, using empty strings for nulls.
                CalendarService.instance.adapter
                    ?.invoke(
                        "allow_calendar_permission",
                        templateId ?: "",
                        sceneId ?: "",
                        conditions ?: "",
                        true,
                        "",
                        ""
                    )
                // The saved action runs only after the grant has been reported, using the event
                // taken from the arguments.
                invokeAction(reminderEvent)
            } else {
                // 权限被拒绝，显示提示信息或禁用相关功能
                CalendarService.instance.adapter
                    ?.invoke(
                        "deny_calendar_permission",
                        templateId ?: "",
                        sceneId ?: "",
                        conditions ?: "",
                        true,
                        "",
                        ""
                    )
                // On denial all five callbacks receive permissionDenied whatever actionType was
                // requested, so a caller listening on only one still hears about it. The first
                // call here already dismisses the fragment. The calls after it still run, because
                // each one only invokes a stored lambda.
                innerAddReminderEventListener(
                    CalendarResultCodes.permissionDenied(),
                    "缺少必要权限，请前往设备设置中开启",
                    null
                )
                isSubReminderEventListener(
                    false,
                    CalendarResultCodes.permissionDenied(),
                    "缺少必要权限，请前往设备设置中开启"
                )
                deleteReminderEventListener(
                    CalendarResultCodes.permissionDenied(),
                    "缺少必要权限，请前往设备设置中开启"
                )
                loadEventListener(
                    null,
                    CalendarResultCodes.permissionDenied(),
                    "缺少必要权限，请前往设备设置中开启"
                )
                loadEventsListener(
                    CalendarResultCodes.permissionDenied(),
                    "缺少必要权限，请前往设备设置中开启",
                    null
                )
            }
        }
    }

    /**
     * A null event becomes empty strings, 0L times and false for all-day before each call. The
     * coroutines run in lifecycleScope, so work still pending is cancelled once the fragment is
     * destroyed, for example after a dismiss.
     */
    private fun invokeAction(event: ReminderEvent?) {
        when (actionType) {
            // Runs a lookup with isSubCheck false, so a missing calendar or an error is reported
            // to loadEventListener inside loadEventByDetails.
            ACTION_GET_EVENT -> lifecycleScope.launch(Dispatchers.IO) {
                val result = loadEventByDetails(
                    requireContext(),
                    event?.accountName ?: "",
                    event?.accountType ?: "",
                    event?.title ?: "",
                    event?.description ?: "",
                    event?.startTime ?: 0L,
                    event?.endTime ?: 0L,
                    event?.location ?: "",
                    event?.rrule?.toRRuleString() ?: "",
                    event?.isAllDay ?: false,
                    false
                )
                withContext(Dispatchers.Main) {
                    // A plain no-match leaves lookupFailed false, so it is reported as success
                    // with a null event. A failure has already been reported, so no second
                    // callback follows it.
                    if (!lookupFailed) loadEventListener(
                        result,
                        CalendarResultCodes.success(),
                        "成功"
                    )
                }
            }

            // Runs the same lookup in subscription-check mode. Any failure has already sent false
            // to isSubReminderEventListener.
            ACTION_EVENT_IS_SUBSCRIBE -> {
                lifecycleScope.launch(Dispatchers.IO) {
                    val isSubscribed = isEventSubscribedByDetails(
                        requireContext(),
                        event?.accountName ?: "",
                        event?.accountType ?: "",
                        event?.title ?: "",
                        event?.description ?: "",
                        event?.startTime ?: 0L,
                        event?.endTime ?: 0L,
                        event?.location ?: "",
                        event?.rrule?.toRRuleString() ?: "",
                        event?.isAllDay ?: false
                    )
                    // When the lookup succeeds but no row matches, the callback gets false with
                    // the success code.
                    withContext(Dispatchers.Main) {
                        // 将日历返回的订阅结果传给订阅监听器
                        if (!lookupFailed) isSubReminderEventListener(
                            isSubscribed,
                            CalendarResultCodes.success(),
                            "成功"
                        )
                    }
                }
            }

            // Uses the six-argument overload, which always filters on DTSTART >= after and sorts
            // by start time ascending.
            ACTION_LOAD_EVENTS -> {
                lifecycleScope.launch(Dispatchers.IO) {
                    loadEvents(
                        requireContext(),
                        event?.accountName ?: "",
                        event?.accountType ?: "",
                        after,
                        limit,
                        loadEventsListener
                    )
                }
            }

            // addEvent itself runs on the main thread and starts its own IO coroutine for the
            // duplicate check.
            ACTION_ADD_EVENT -> addEvent(event)

            // The delete outcome is reported only through deleteReminderEventListener, from inside
            // deleteEventByDetails.
            ACTION_DELETE_EVENT -> lifecycleScope.launch(Dispatchers.IO) {
                deleteEventByDetails(
                    requireContext(),
                    event?.accountName ?: "",
                    event?.accountType ?: "",
                    event?.title ?: "",
                    event?.description ?: "",
                    event?.startTime ?: 0L,
                    event?.endTime ?: 0L,
                    event?.location ?: "",
                    event?.rrule?.toRRuleString() ?: "",
                    event?.isAllDay ?: false
                )
            }
        }
    }

    /**
     * Fragment-level requestPermissions sends the result to this fragment's
     * onRequestPermissionsResult, tagged with request code 101.
     */
    private fun requestCalendarPermissions() {
        requestPermissions(
            arrayOf(
                android.Manifest.permission.WRITE_CALENDAR,
                android.Manifest.permission.READ_CALENDAR
            ),
            REQUEST_CALENDAR_PERMISSION
        )
    }

    /**
     * A null event reports invalidParams at once. Otherwise the work runs as a lookup on IO
     * followed by a decision on the main thread.
     */
    private fun addEvent(event: ReminderEvent?) {
        if (event == null) {
            innerAddReminderEventListener(
                CalendarResultCodes.invalidParams(),
                "订阅失败，参数校验异常",
                null
            )
            dismiss()
            return
        }
        // The duplicate check runs first so that adding the same event twice reports success with
        // the given event instead of inserting a second row. It uses effectiveEndTime, as the
        // insert paths do, so the check and the inserted row agree.
        lifecycleScope.launch(Dispatchers.IO) {
            // 先检查日历中是否已存在相同日程
            val isSubscribed = isEventSubscribedByDetails(
                requireContext(),
                event.accountName ?: "",
                event.accountType ?: "",
                event.title ?: "",
                event.description ?: "",
                event.startTime ?: 0L,
                event.effectiveEndTime,
                event.location ?: "",
                event.rrule?.toRRuleString() ?: "",
                event.isAllDay ?: false
            )
            // The decision runs on the main thread because both insert paths use requireContext
            // and may start an activity. If the event already exists, success is reported with the
            // event as passed in, not with a provider row id. Otherwise isSlice picks the direct
            // insert or the system insert screen.
            withContext(Dispatchers.Main) {
                if (isSubscribed) {
                    onNotifyReminderEvent(event)
                } else if (isSlice) {
                    sliceAddEventToCalendar(event)
                } else {
                    addEventToCalendar(event)
                }
            }
        }
    }

    /**
     * Only title, description, begin time, effective end time, time zone and location go into the
     * insert intent. The all-day flag, recurrence and reminder minutes of the event are not
     * passed.
     */
    private fun addEventToCalendar(event: ReminderEvent) {
        try {
            val intent = Intent(Intent.ACTION_INSERT).apply {
                data = CalendarContract.Events.CONTENT_URI
                putExtra(CalendarContract.Events.TITLE, event.title)
                putExtra(CalendarContract.Events.DESCRIPTION, event.description)
                putExtra(
                    CalendarContract.EXTRA_EVENT_BEGIN_TIME,
                    event.startTime
                )
                putExtra(
                    CalendarContract.EXTRA_EVENT_END_TIME,
                    event.effectiveEndTime
                )
                putExtra(
                    CalendarContract.Events.EVENT_TIMEZONE,
                    Calendar.getInstance().timeZone.id
                )
                putExtra(CalendarContract.Events.EVENT_LOCATION, event.location)
            }
            // The result comes back to onActivityResult under REQUEST_CODE_CREATE_EVENT (1001).
            startActivityForResult(intent, REQUEST_CODE_CREATE_EVENT)
        } catch (e: Exception) {
            // If the intent cannot be started, only a toast is shown. No listener is called on
            // this path, so the fragment stays open.
            Toast.makeText(
                requireContext(),
                "添加事件时发生错误: ${e.message}",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The copy carries the id returned by findCalendarId in its id field before being mapped
     * to ContentValues.
     */
    internal fun sliceAddEventToCalendar(event: ReminderEvent) {
        try {
            val eventValues =
                event.copy(id = findCalendarId(requireContext(), event.accountName ?: "", event.accountType ?: "")).mapToContentValues()
            // insert returns the Uri of the new row, or null. When it is null, nothing below runs
            // and no listener is called.
            val eventUri =
                requireContext().contentResolver.insert(
                    CalendarContract.Events.CONTENT_URI,
                    eventValues
                )

            eventUri?.let {
                // parseId reads the last path segment as a number. For example, a Uri ending in
                // /events/57 gives 57.
                val eventId = ContentUris.parseId(it)
                event.copy(id = eventId)
                Log.d(TAG, "sliceAddEventToCalendar: eventID = $eventId")

                // A reminder row is added only when reminderMinutes is non-null. It uses
                // METHOD_ALERT with that many minutes before the start, so 10 gives an alert ten
                // minutes ahead.
                val reminderMinutes =
                    event.reminderMinutes
                if (reminderMinutes != null) {
                    val reminderValues = ContentValues().apply {
                        put(
                            CalendarContract.Reminders.EVENT_ID,
                            eventId
                        )
                        put(
                            CalendarContract.Reminders.METHOD,
                            CalendarContract.Reminders.METHOD_ALERT
                        )
                        put(
                            CalendarContract.Reminders.MINUTES,
                            reminderMinutes
                        )
                    }

                    val reminderUri = requireContext().contentResolver.insert(
                        CalendarContract.Reminders.CONTENT_URI,
                        reminderValues
                    )

                    // A failed reminder insert is only logged. The event row stays, and success is
                    // still reported below.
                    reminderUri?.let {
                        Log.d(TAG, "提醒成功添加到事件 ID: $eventId")
                    } ?: Log.e(TAG, "添加提醒失败到事件 ID: $eventId")
                }

                // Success is reported with a copy that carries the id of the new provider row.
                onNotifyReminderEvent(event.copy(id = eventId))
            }
        } catch (e: Exception) {
            // Any exception from either insert shows a toast. No listener is called on this path.
            Toast.makeText(
                requireContext(),
                "添加事件时发生错误: ${e.message}",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Builds an exact-match selection from the calendar id, title and description, then adds time
     * conditions chosen by type and a location condition. contentResolver.delete removes every row
     * that matches, not only the first one.
     */
    suspend fun deleteEventByDetails(
        context: Context,
        accountName: String,
        accountType: String,
        title: String,
        description: String,
        startTime: Long,
        endTime: Long,
        location: String?,
        rrule: String?,
        isAllDay: Boolean
    ) {
        AppLog.info("CalendarFragment deleteEventByDetails: title = $title, description = $description, startTime = $startTime, endTime = $endTime, location = $location")
        try {
            // Uses the application's content resolver. The context argument is used only for
            // findCalendarId.
            val contentResolver = GlobalContext.getInstance().application.contentResolver
            val calendarId = findCalendarId(context, accountName, accountType)
            // findCalendarId returns -1L when no calendar matches the account, and that case is
            // reported below instead of deleting.
            if (calendarId != -1L) {
                val selectionBuilder = StringBuilder()
                val selectionArgs = mutableListOf<String>()
                selectionBuilder.append("${CalendarContract.Events.CALENDAR_ID} = ?")
                selectionArgs.add(calendarId.toString())
                selectionBuilder.append(" AND ${CalendarContract.Events.TITLE} = ?")
                selectionArgs.add(title)
                selectionBuilder.append(" AND ${CalendarContract.Events.DESCRIPTION} = ?")
                selectionArgs.add(description)
                // The all-day case takes precedence over rrule. DTSTART must be at or after
                // toAllDayStart(startTime), and DTEND at or before toAllDayEnd(endTime, true),
                // instead of equal to the given times.
                if (isAllDay) {
                    selectionBuilder.append(" AND ${CalendarContract.Events.ALL_DAY} = ?")
                    selectionArgs.add("1")
                    val dayStart = toAllDayStart(startTime)
                    val dayEnd = toAllDayEnd(endTime, true)
                    selectionBuilder.append(" AND ${CalendarContract.Events.DTSTART} >= ?")
                    selectionArgs.add(dayStart.toString())
                    selectionBuilder.append(" AND ${CalendarContract.Events.DTEND} <= ?")
                    selectionArgs.add(dayEnd.toString())
                } else if (!rrule.isNullOrBlank()) {
                    selectionBuilder.append(" AND ${CalendarContract.Events.DTSTART} = ?")
                    selectionArgs.add(startTime.toString())
                    selectionBuilder.append(" AND ${CalendarContract.Events.RRULE} = ?")
                    selectionArgs.add(rrule)
                } else {
                    selectionBuilder.append(" AND ${CalendarContract.Events.DTSTART} = ?")
                    selectionArgs.add(startTime.toString())
                    selectionBuilder.append(" AND ${CalendarContract.Events.DTEND} = ?")
                    selectionArgs.add(endTime.toString())
                }
                // A null or empty location becomes IS NULL, so a row whose stored location is an
                // empty string does not match.
                if (!location.isNullOrEmpty()) {
                    selectionBuilder.append(" AND ${CalendarContract.Events.EVENT_LOCATION} = ?")
                    selectionArgs.add(location)
                } else {
                    selectionBuilder.append(" AND ${CalendarContract.Events.EVENT_LOCATION} IS NULL")
                }
                // Any positive row count counts as success, and 0 counts as failure.
                val rowsDeleted = contentResolver.delete(
                    CalendarContract.Events.CONTENT_URI,
                    selectionBuilder.toString(),
                    selectionArgs.toTypedArray()
                )
                // The method is called from an IO coroutine, so the switch puts the callback on
                // the main thread.
                withContext(Dispatchers.Main) {
                    if (rowsDeleted > 0) {
                        deleteReminderEventListener(CalendarResultCodes.success(), "删除日程成功")
                    } else {
                        deleteReminderEventListener(CalendarResultCodes.failure(), "删除日程失败")
                    }
                }
                return
            }
            withContext(Dispatchers.Main) {
                deleteReminderEventListener(
                    CalendarResultCodes.failure(),
                    "未找到指定日历账户，无法删除日程"
                )
            }
            AppLog.info("CalendarFragment deleteEventByDetails: 未找到指定日历账户: accountName=$accountName, accountType=$accountType")
        } catch (e: SecurityException) {
            e.printStackTrace()
            AppLog.error("CalendarFragment deleteEventByDetails: SecurityException - 缺少日历写入权限? ${e.message}")
            withContext(Dispatchers.Main) {
                deleteReminderEventListener(
                    CalendarResultCodes.permissionDenied(),
                    "缺少必要权限，请前往设备设置中开启"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppLog.error("CalendarFragment deleteEventByDetails: 删除日程时发生错误: ${e.message}")
            withContext(Dispatchers.Main) {
                deleteReminderEventListener(CalendarResultCodes.failure(), "删除日程失败")
            }
        }
    }

    /**
     * Deletes the single row addressed by the Events URI with the id appended. The listener runs
     * on whatever dispatcher the caller uses, with no switch to the main thread.
     */
    suspend fun deleteEventFromCalendar(eventId: Long) {
        Log.d(CalendarService.TAG, "deleteEventFromCalendar: eventId = $eventId")
        try {
            val contentResolver = GlobalContext.getInstance().application.contentResolver
            val uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId)
            val rowsDeleted = contentResolver.delete(uri, null, null)
            if (rowsDeleted > 0) {
                deleteReminderEventListener(CalendarResultCodes.success(), "删除日程成功")
            } else {
                Log.e(CalendarService.TAG, "deleteEventFromCalendar: rowsDeleted = $rowsDeleted")
                deleteReminderEventListener(CalendarResultCodes.failure(), "删除日程失败")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(CalendarService.TAG, "deleteEventFromCalendar: ${e.message}")
            deleteReminderEventListener(
                CalendarResultCodes.failure(),
                "订阅失败，加载日程时遇到小问题"
            )
        }
    }

    /**
     * Returns true only when loadEventByDetails returns an event with a non-empty title. An empty
     * title is queried as TITLE IS NULL, and the null title it matches maps back to "", so that
     * case always gives false.
     */
    suspend fun isEventSubscribedByDetails(
        context: Context,
        accountName: String,
        accountType: String,
        title: String?,
        description: String?,
        startTime: Long,
        endTime: Long,
        location: String?,
        rrule: String? = null,
        isAllDay: Boolean
    ): Boolean {
        val event = loadEventByDetails(
            context,
            accountName,
            accountType,
            title,
            description,
            startTime,
            endTime,
            location,
            rrule,
            isAllDay,
            true
        )
        // A failed lookup also returns null, which makes this false. The failure itself has
        // already gone to isSubReminderEventListener.
        return !event?.title.isNullOrEmpty()
    }

    /**
     * Resets lookupFailed on entry and sets it only on the three failure paths, right before
     * reporting. isSubCheck decides whether failures go to isSubReminderEventListener or
     * loadEventListener.
     */
    suspend fun loadEventByDetails(
        context: Context,
        accountName: String,
        accountType: String,
        title: String?,
        description: String?,
        startTime: Long,
        endTime: Long,
        location: String?,
        rrule: String?,
        isAllDay: Boolean,
        isSubCheck: Boolean
    ): ReminderEvent? {
        val contentResolver = context.contentResolver
        var cursor: Cursor? = null
        lookupFailed = false
        try {
            val calendarId = findCalendarId(context, accountName, accountType)
            if (calendarId == -1L) {
                lookupFailed = true
                withContext(Dispatchers.Main) {
                    if (isSubCheck) {
                        isSubReminderEventListener(false, CalendarResultCodes.failure(), "未找到指定日历账户")
                    } else {
                        loadEventListener(null, CalendarResultCodes.failure(), "未找到指定日历账户")
                    }
                }
                AppLog.info("${CalendarService.TAG} loadEventByDetails: 未找到指定日历账户: accountName=$accountName, accountType=$accountType")
                return null
            }
            val selectionBuilder = StringBuilder()
            val selectionArgs = mutableListOf<String>()
            selectionBuilder.append("${CalendarContract.Events.CALENDAR_ID} = ?")
            selectionArgs.add(calendarId.toString())
            // Rows flagged DELETED = 1 are still in the table, waiting for sync, and this
            // condition excludes them.
            selectionBuilder.append(" AND ${CalendarContract.Events.DELETED} != ?")
            selectionArgs.add("1")
            // A null or empty title or description is matched as IS NULL, not as an empty string.
            if (!title.isNullOrEmpty()) {
                selectionBuilder.append(" AND ${CalendarContract.Events.TITLE} = ?")
                selectionArgs.add(title)
            } else {
                selectionBuilder.append(" AND ${CalendarContract.Events.TITLE} IS NULL")
            }
            if (!description.isNullOrEmpty()) {
                selectionBuilder.append(" AND ${CalendarContract.Events.DESCRIPTION} = ?")
                selectionArgs.add(description)
            } else {
                selectionBuilder.append(" AND ${CalendarContract.Events.DESCRIPTION} IS NULL")
            }
            // Uses the same precedence as deleteEventByDetails: the all-day range first, then
            // start time plus RRULE, then exact start and end times.
            if (isAllDay) {
                selectionBuilder.append(" AND ${CalendarContract.Events.ALL_DAY} = ?")
                selectionArgs.add("1")
                val dayStart = toAllDayStart(startTime)
                val dayEnd = toAllDayEnd(endTime, true)
                selectionBuilder.append(" AND ${CalendarContract.Events.DTSTART} >= ?")
                selectionArgs.add(dayStart.toString())
                selectionBuilder.append(" AND ${CalendarContract.Events.DTEND} <= ?")
                selectionArgs.add(dayEnd.toString())
            } else if (!rrule.isNullOrBlank()) {
                selectionBuilder.append(" AND ${CalendarContract.Events.DTSTART} = ?")
                selectionArgs.add(startTime.toString())
                selectionBuilder.append(" AND ${CalendarContract.Events.RRULE} = ?")
                selectionArgs.add(rrule)
            } else {
                selectionBuilder.append(" AND ${CalendarContract.Events.DTSTART} = ?")
                selectionArgs.add(startTime.toString())
                selectionBuilder.append(" AND ${CalendarContract.Events.DTEND} = ?")
                selectionArgs.add(endTime.toString())
            }
            // Here a blank location, such as one made only of spaces, is also matched as IS NULL.
            if (!location.isNullOrBlank()) {
                selectionBuilder.append(" AND ${CalendarContract.Events.EVENT_LOCATION} = ?")
                selectionArgs.add(location)
            } else {
                selectionBuilder.append(" AND ${CalendarContract.Events.EVENT_LOCATION} IS NULL")
            }
            cursor = contentResolver.query(
                CalendarContract.Events.CONTENT_URI,
                EVENT_PROJECTION,
                selectionBuilder.toString(),
                selectionArgs.toTypedArray(),
                null
            )
            Log.e("Calendar", "selectionBuilder =$selectionBuilder")
            Log.e("Calendar", "selectionArgs =$selectionArgs")
            // Only the first matching row becomes the result. The account fields are copied from
            // the arguments, not read from the row, and rrule is always null.
            if (cursor != null && cursor.moveToNext()) {
                val eventId = cursor.getLong(PROJECTION_ID_INDEX)
                val eventTitle = cursor.getString(PROJECTION_TITLE_INDEX)
                val eventDescription = cursor.getString(PROJECTION_DESCRIPTION_INDEX)
                val eventLocation = cursor.getString(PROJECTION_LOCATION_INDEX)
                val dtStart = cursor.getLong(PROJECTION_DTSTART_INDEX)
                val dtEnd = cursor.getLong(PROJECTION_DTEND_INDEX)
                val allDay = cursor.getInt(PROJECTION_ALL_DAY_INDEX) == 1
                cursor.getString(PROJECTION_RRULE_INDEX)
                return ReminderEvent(
                    title = eventTitle ?: "",
                    description = eventDescription ?: "",
                    startTime = dtStart,
                    endTime = dtEnd,
                    location = eventLocation,
                    id = eventId,
                    accountName = accountName,
                    accountType = accountType,
                    rrule = null,
                    isAllDay = allDay
                )
            }
            // No matching row returns null without setting lookupFailed, so callers treat it as a
            // successful lookup with no result.
            return null
        } catch (e: SecurityException) {
            AppLog.error("${CalendarService.TAG} loadEventByDetails: SecurityException - 缺少日历读取权限? ${e.message}", e)
            lookupFailed = true
            withContext(Dispatchers.Main) {
                if (isSubCheck) {
                    isSubReminderEventListener(
                        false,
                        CalendarResultCodes.permissionDenied(),
                        "缺少必要权限，请前往设备设置中开启"
                    )
                } else {
                    loadEventListener(
                        null,
                        CalendarResultCodes.permissionDenied(),
                        "缺少必要权限，请前往设备设置中开启"
                    )
                }
            }
        } catch (e: Exception) {
            AppLog.error("${CalendarService.TAG}loadEventByDetails: 加载事件数据时发生错误: ${e.message}", e)
            lookupFailed = true
            withContext(Dispatchers.Main) {
                if (isSubCheck) {
                    isSubReminderEventListener(
                        false,
                        CalendarResultCodes.queryError(),
                        "订阅失败，加载日程时遇到小问题"
                    )
                } else {
                    loadEventListener(
                        null,
                        CalendarResultCodes.queryError(),
                        "订阅失败，加载日程时遇到小问题"
                    )
                }
            }
        } finally {
            // Runs on every exit path, including the early returns above.
            cursor?.close()
        }
        return null
    }

    /**
     * Only START_TIME is handled as afterType. Sorting by any field is built into the sortOrder
     * string, with the LIMIT appended to it.
     */
    suspend fun loadEvents(
        context: Context,
        accountName: String,
        accountType: String,
        after: Long,
        afterType: ReinderField,
        orderBy: ReinderField,
        sortDirection: SortDirection,
        limit: Int,
        listener: (Int, String, List<ReminderEvent>?) -> Unit
    ) {
        val events = mutableListOf<ReminderEvent>()
        val contentResolver = context.contentResolver
        val selectionBuilder = StringBuilder()
        val selectionArgs = mutableListOf<String>()

        // The return inside the inline let returns from loadEvents itself, after the not-found
        // callback has run on the main thread.
        findCalendarId(context, accountName, accountType).let {
            if (it == -1L) {
                withContext(Dispatchers.Main) {
                    listener(
                        CalendarResultCodes.failure(),
                        "未找到指定日历账户，无法加载日程",
                        null
                    )
                    AppLog.info("CalendarFragment loadEvents: 未找到指定日历账户: accountName=$accountName, accountType=$accountType")
                }
                return
            }

            selectionBuilder.append("${CalendarContract.Events.CALENDAR_ID} = ?")
            selectionArgs.add(it.toString())
            selectionBuilder.append(" AND ${CalendarContract.Events.DELETED} != ?")
            selectionArgs.add("1")
        }

        when (afterType) {
            ReinderField.START_TIME -> {
                selectionBuilder.append(" AND ${CalendarContract.Events.DTSTART} >= ?")
                selectionArgs.add(after.toString())

                // For example, orderBy START_TIME, direction ASC and limit 15 build the string
                // "dtstart ASC LIMIT 15".
                val orderByClause = when (orderBy) {
                        ReinderField.ID -> CalendarContract.Events._ID
                        ReinderField.TITLE -> CalendarContract.Events.TITLE
                        ReinderField.START_TIME -> CalendarContract.Events.DTSTART
                        ReinderField.END_TIME -> CalendarContract.Events.DTEND
                    } + " " + when (sortDirection) {
                        SortDirection.ASC -> "ASC"
                        SortDirection.DESC -> "DESC"
                    } + " LIMIT $limit"
                val uri = CalendarContract.Events.CONTENT_URI.buildUpon().build()

                var cursor: Cursor? = null
                try {
                    cursor = contentResolver.query(
                        uri,
                        EVENT_PROJECTION,
                        selectionBuilder.toString(),
                        selectionArgs.toTypedArray(),
                        orderByClause
                    )
                    // Every row becomes an event with reminderMinutes 0 and rrule null. When no
                    // rows match, success is still reported, with an empty list rather than null.
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            val eventId = cursor.getLong(PROJECTION_ID_INDEX)
                            val title = cursor.getString(PROJECTION_TITLE_INDEX) ?: ""
                            val description = cursor.getString(PROJECTION_DESCRIPTION_INDEX) ?: ""
                            val location = cursor.getString(PROJECTION_LOCATION_INDEX)
                            val startTime = cursor.getLong(PROJECTION_DTSTART_INDEX)
                            val endTime = cursor.getLong(PROJECTION_DTEND_INDEX)
                            val allDay = cursor.getInt(PROJECTION_ALL_DAY_INDEX) == 1
                            cursor.getString(PROJECTION_RRULE_INDEX)

                            events.add(
                                ReminderEvent(
                                    title = title,
                                    description = description,
                                    startTime = startTime,
                                    endTime = endTime,
                                    location = location,
                                    id = eventId,
                                    accountName = accountName,
                                    accountType = accountType,
                                    rrule = null,
                                    isAllDay = allDay,
                                    reminderMinutes = 0
                                )
                            )

                        }
                        withContext(Dispatchers.Main) {
                            listener(
                                CalendarResultCodes.success(),
                                "",
                                events
                            )
                        }
                    } else {
                        // A null cursor is reported as queryError.
                        withContext(Dispatchers.Main) {
                            listener(
                                CalendarResultCodes.queryError(),
                                "查询日程时发生错误: 游标为空",
                                null
                            )
                        }
                    }
                } catch (e: SecurityException) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        listener(
                            CalendarResultCodes.permissionDenied(),
                            "缺少必要权限，请前往设备设置中开启",
                            null
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        listener(
                            CalendarResultCodes.queryError(),
                            "订阅失败，加载日程时遇到小问题",
                            null
                        )
                    }
                } finally {
                    cursor?.close()
                }
            }

            else -> {
                withContext(Dispatchers.Main) {
                    listener(
                        CalendarResultCodes.permissionDenied(),
                        "暂不支持其他类型的订阅",
                        null
                    )
                }
            }
        }
    }

    /**
     * For example, after = 1000 and limit = 15 return at most 15 events with DTSTART >= 1000,
     * earliest first.
     */
    suspend fun loadEvents(
        context: Context,
        accountName: String,
        accountType: String,
        after: Long,
        limit: Int,
        listener: (Int, String, List<ReminderEvent>?) -> Unit
    ) {
        loadEvents(
            context,
            accountName,
            accountType,
            after,
            ReinderField.START_TIME,
            ReinderField.START_TIME,
            SortDirection.ASC,
            limit,
            listener
        )
    }


    /**
     * Acts only on request code 1001 when reminderEvent is present. Both OK and CANCELED lead to a
     * provider lookup, so the result is decided by whether a matching row exists, not by the
     * result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val event = reminderEvent
        if (requestCode == REQUEST_CODE_CREATE_EVENT && event != null) {
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                try {
                    // The lookup is not limited to any one calendar. It needs exact title,
                    // description, start time, effective end time and location, and a null
                    // location is sent as an empty string.
                    val cursor = requireContext().contentResolver.query(
                        CalendarContract.Events.CONTENT_URI,
                        arrayOf(
                            CalendarContract.Events._ID,
                            CalendarContract.Events.TITLE,
                            CalendarContract.Events.DESCRIPTION,
                            CalendarContract.Events.DTSTART,
                            CalendarContract.Events.DTEND,
                            CalendarContract.Events.EVENT_LOCATION,
                        ),
                        "${CalendarContract.Events.TITLE} = ? AND ${CalendarContract.Events.DESCRIPTION} = ? AND ${CalendarContract.Events.DTSTART} = ? AND ${CalendarContract.Events.DTEND} = ? AND ${CalendarContract.Events.EVENT_LOCATION} = ?",
                        arrayOf(
                            event.title,
                            event.description,
                            event.startTime.toString(),
                            event.effectiveEndTime.toString(),
                            event.location ?: ""
                        ),
                        null
                    )

                    cursor?.use { cur ->
                        if (cur.moveToFirst()) {
                            val id =
                                cur.getLong(cur.getColumnIndexOrThrow(CalendarContract.Events._ID))
                            val title =
                                cur.getString(cur.getColumnIndexOrThrow(CalendarContract.Events.TITLE))
                            val description =
                                cur.getString(cur.getColumnIndexOrThrow(CalendarContract.Events.DESCRIPTION))
                            val dtStart =
                                cur.getLong(cur.getColumnIndexOrThrow(CalendarContract.Events.DTSTART))
                            val dtEnd =
                                cur.getLong(cur.getColumnIndexOrThrow(CalendarContract.Events.DTEND))
                            val eventLocation =
                                cur.getString(cur.getColumnIndexOrThrow(CalendarContract.Events.EVENT_LOCATION))

                            // The first matching row must still equal the event in title and
                            // description. If either differs, notFound is reported and the method
                            // returns.
                            if (title != event.title || description != event.description) {
                                innerAddReminderEventListener(
                                    CalendarResultCodes.notFound(),
                                    "找不到创建的日程或信息不匹配",
                                    null
                                )
                                return
                            }
                            // A null start time, or any difference in start time, effective end
                            // time or location, also reports notFound.
                            if (event.startTime == null || dtStart != event.startTime || dtEnd != event.effectiveEndTime || eventLocation != event.location) {
                                innerAddReminderEventListener(
                                    CalendarResultCodes.notFound(),
                                    "找不到创建的日程或信息不匹配",
                                    null
                                )
                                return
                            }

                            // The success event carries only the fields read from the row plus its
                            // id. The account fields and the all-day flag are left at
                            // ReminderEvent's defaults.
                            onNotifyReminderEvent(
                                ReminderEvent(
                                    title = title,
                                    description = description,
                                    startTime = dtStart,
                                    endTime = dtEnd,
                                    location = eventLocation,
                                    id = id
                                )
                            )
                        } else {
                            // No matching row means the insert screen saved nothing the lookup
                            // could find, and notFound is reported.
                            innerAddReminderEventListener(
                                CalendarResultCodes.notFound(),
                                "订阅失败，找不到这个日程哦~",
                                null
                            )
                        }
                    } ?: innerAddReminderEventListener(
                        CalendarResultCodes.queryError(),
                        "查询日程时发生错误: 游标为空",
                        null
                    )
                    cursor?.close()
                } catch (e: Exception) {
                    Log.e(TAG, "Error querying event: ${e.message}", e)
                    // Any exception from the query or the column lookups is reported as
                    // queryError.
                    innerAddReminderEventListener(
                        CalendarResultCodes.queryError(),
                        "订阅失败，加载日程时遇到小问题",
                        null
                    )
                }
            } else {
                // Result codes other than OK and CANCELED are reported as addFailed, without a
                // lookup.
                innerAddReminderEventListener(
                    CalendarResultCodes.addFailed(),
                    "订阅失败，这个日程暂时无法加入",
                    null
                )
            }
        }
    }

    /**
     * Wraps the given events in a list and reports success through innerAddReminderEventListener,
     * which also dismisses the fragment.
     */
    private fun onNotifyReminderEvent(vararg event: ReminderEvent) {
        innerAddReminderEventListener(
            CalendarResultCodes.success(),
            "成功",
            event.toList()
        )
    }

    /**
     * Makes the dialog window transparent and removes the dim, so the screen behind stays visible
     * while the operation runs.
     */
    override fun onStart() {
        super.onStart()

        // 设置背景透明
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }

    fun setAddReminderEventListener(listener: (Int, String, List<ReminderEvent>?) -> Unit) {
        addReminderEventListener = listener
    }

    fun setDeleteReminderEventListener(listener: (Int, String) -> Unit) {
        deleteReminderEventListener = listener
    }

    fun setIsSubReminderEventListener(listener: (Boolean, Int, String) -> Unit) {
        isSubReminderEventListener = listener
    }

    /**
     * Sets the list callback that invokeAction hands to loadEvents for ACTION_LOAD_EVENTS.
     */
    fun setLoadEventListListener(listener: (Int, String, List<ReminderEvent>?) -> Unit) {
        loadEventsListener = listener
    }

    fun setLoadEventListener(listener: (ReminderEvent?, Int, String) -> Unit) {
        loadEventListener = listener
    }

    /**
     * Request code 101 tags the permission request and 1001 tags the system insert activity, so
     * each result callback can recognize its own request.
     */
    companion object {
        private const val REQUEST_CALENDAR_PERMISSION = 101
        private const val REQUEST_CODE_CREATE_EVENT = 1001
        private const val ARG_REMINDER_EVENT = "arg_reminder_event"
        private const val ARG_IS_SLICE = "arg_is_slice"
        /**
         * These public action strings are what callers pass to newInstance as actionType.
         */
        const val ACTION_GET_EVENT = "action_get_event"
        const val ACTION_EVENT_IS_SUBSCRIBE = "action_event_is_subscribe"
        const val ACTION_LOAD_EVENTS = "action_load_events"
        const val ACTION_ADD_EVENT = "action_add_event"
        const val ACTION_DELETE_EVENT = "action_delete_event"
        private const val ARG_ACTION_TYPE = "arg_action_type"
        private const val ARG_AFTER = "arg_after"
        private const val ARG_LIMIT = "arg_limit"
        private const val TAG = "CalendarFragment"
        private const val ARG_TEMPLATE_ID = "templateId"
        private const val ARG_SCENE_ID = "sceneId"
        private const val ARG_CONDITIONS = "conditions"

        /**
         * The defaults match the way onCreate falls back: isSlice true, after 0, and empty ids.
         * The event may be null, in which case addEvent reports invalidParams.
         */
        fun newInstance(
            actionType: String,
            event: ReminderEvent?,
            templateId: String = "",
            sceneId: String = "",
            conditions: String = "",
            isSlice: Boolean = true,
            after: Long = 0L,
            limit: Int = 15
        ): CalendarFragment {
            val fragment = CalendarFragment()
            val args = Bundle()
            args.putParcelable(ARG_REMINDER_EVENT, event)
            args.putString(ARG_ACTION_TYPE, actionType)
            args.putBoolean(ARG_IS_SLICE, isSlice)
            args.putLong(ARG_AFTER, after)
            args.putInt(ARG_LIMIT, limit)
            args.putString(ARG_TEMPLATE_ID, templateId)
            args.putString(ARG_SCENE_ID, sceneId)
            args.putString(ARG_CONDITIONS, conditions)
            fragment.arguments = args
            return fragment
        }

        /**
         * The column order here must match the PROJECTION_*_INDEX constants below, because the
         * cursors are read by position. Adding or moving a column shifts every index after it.
         */
        private val EVENT_PROJECTION: Array<String> = arrayOf(
            CalendarContract.Events._ID,                    // 0
            CalendarContract.Events.TITLE,   // 1
            CalendarContract.Events.DESCRIPTION,         // 2
            CalendarContract.Events.EVENT_LOCATION,           // 3
            CalendarContract.Events.DTSTART,           // 4
            CalendarContract.Events.DTEND,             // 5
            CalendarContract.Events.ALL_DAY,           // 6
            CalendarContract.Events.RRULE,              // 7
            CalendarContract.Events.CALENDAR_ID         // 8
        )

        /**
         * Each index is the position of its column in EVENT_PROJECTION, with _ID at 0 through
         * CALENDAR_ID at 8.
         */
        private const val PROJECTION_ID_INDEX = 0
        private const val PROJECTION_TITLE_INDEX = 1
        private const val PROJECTION_DESCRIPTION_INDEX = 2
        private const val PROJECTION_LOCATION_INDEX = 3
        private const val PROJECTION_DTSTART_INDEX = 4
        private const val PROJECTION_DTEND_INDEX = 5
        private const val PROJECTION_ALL_DAY_INDEX = 6
        private const val PROJECTION_RRULE_INDEX = 7
        private const val PROJECTION_CALENDAR_ID_INDEX = 8

    }
}
