/*
 * Finds or creates an Android calendar for a given account, and turns a timestamp into a day
 * boundary in Shanghai time. getOrCreateCalendarId first calls findExistingCalendarId, which
 * queries the Calendars table by account name and type. Only on a miss does it insert a new local
 * calendar row as a sync adapter. findCalendarId wraps that lookup and, when the account name is
 * blank or the lookup and create both fail, falls back to whatever calendar the provider lists
 * first. Every lookup reports failure as -1.
 */
package com.r2.diablo.arch.component.calendar

import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.provider.CalendarContract
import android.util.Log
import logging.AppLog
import java.util.Calendar
import java.util.TimeZone

/**
 * 获取或创建指定账户的日历 ID
 */
fun getOrCreateCalendarId(context: Context, accountName: String, accountType: String, color: String? = null): Long {
    val existingId = findExistingCalendarId(context, accountName, accountType)
    if (existingId != -1L) {
        Log.d(CalendarService.TAG, "已找到现有日历账户，ID: $existingId")
        return existingId
    }

    Log.d(CalendarService.TAG, "未找到现有日历账户，尝试创建新的本地日历。")

    // The account name is reused as the display name and owner. The time zone is fixed to
    // Asia/Shanghai, to match beijingDayBoundary.
    val values = ContentValues().apply {
        put(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
        put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
        // A colour string that parseColor rejects is only logged, and the calendar is still
        // created, just without a colour.
        if (color != null && color.isNotBlank()) {
            try {
                put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor(color))
            } catch (e: Exception) {
                AppLog.error(CalendarService.TAG + e.stackTraceToString())
            }
        }
        put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, accountName)
        put(CalendarContract.Calendars.VISIBLE, 1)
        put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, "Asia/Shanghai")
        put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName)
        put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 1)
        put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1)
    }

    // The Calendar provider accepts new calendar rows only from a sync-adapter caller, and such a
    // caller must name the account in the URI query parameters as well.
    val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
        .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
        .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
        .build()

    try {
        val newUri = context.contentResolver.insert(uri, values)
        newUri?.let {
            // The returned content URI ends in the new row's ID, so a URI whose last segment is
            // not a number counts as failure.
            val newCalendarId = it.lastPathSegment?.toLongOrNull()
            if (newCalendarId != null) {
                Log.d(CalendarService.TAG, "成功创建新日历账户，ID: $newCalendarId")
                return newCalendarId
            }
            Log.d(CalendarService.TAG, "创建新的日历账户失败")
        }
    } catch (e: SecurityException) {
        e.printStackTrace()
        Log.e(
            CalendarService.TAG, "创建新的日历账户失败, ${e.stackTraceToString()}",
        )
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e(
            CalendarService.TAG, "创建新的日历账户失败, ${e.stackTraceToString()}",
        )
    }
    // A null URI, a non-numeric ID and any caught exception all end here with -1.
    return -1L
}

/**
 * 查找已存在的 CalendarId
 */
private fun findExistingCalendarId(context: Context, accountName: String, accountType: String): Long {
    val projection = arrayOf(
        CalendarContract.Calendars._ID,
        CalendarContract.Calendars.ACCOUNT_NAME,
        CalendarContract.Calendars.ACCOUNT_TYPE,
    )
    val selection = "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?"
    val selectionArgs = arrayOf(accountName, accountType)

    var calendarId = -1L
    // A null cursor, or no matching row, leaves calendarId at -1. If several calendars match, the
    // first row returned wins.
    context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, selection, selectionArgs, null)
        ?.use { cursor ->
            if (cursor.moveToFirst()) {
                calendarId = cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID))
                Log.d(
                    CalendarService.TAG, "找到现有日历账户: ID=${calendarId}, " +
                            "Name=${accountName}, Type=${accountType}",
                )
            }
        }
    return calendarId
}

fun findCalendarId(context: Context, accountName: String, accountType: String): Long {
    // A non-blank name may create a calendar as a side effect, so this is not a pure lookup.
    if (accountName.isNotBlank()) {
        val calendarId = getOrCreateCalendarId(context, accountName, accountType)
        if (calendarId != -1L) {
            return calendarId
        }
    }

    val projection = arrayOf(
        CalendarContract.Calendars._ID,
        CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
    )
    val uri = CalendarContract.Calendars.CONTENT_URI
    // This is the fallback, with no filter: it takes the first calendar row in whatever order the
    // provider returns them. If there are no rows, the result is -1.
    context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) {
            return cursor.getLong(cursor.getColumnIndexOrThrow(CalendarContract.Calendars._ID))
        }
    }
    return -1
}

/**
 * Truncates the given timestamp to midnight of its day in the Asia/Shanghai time zone.
 * @param isEndDate If true, returns the following midnight instead.
 */
fun beijingDayBoundary(beijingTimestampMs: Long, isEndDate: Boolean = false): Long {
    val tz = TimeZone.getTimeZone("Asia/Shanghai")
    // Setting fields on a Calendar in the Shanghai zone makes midnight mean Shanghai midnight. For
    // example, a timestamp at 15:30 Shanghai time gives 00:00 of that day, which is 16:00 UTC of
    // the day before. With isEndDate set, it gives 00:00 of the next day.
    val calendar = Calendar.getInstance(tz).apply {
        timeInMillis = beijingTimestampMs
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)

        if (isEndDate) {
            add(Calendar.DAY_OF_MONTH, 1)
        }
    }
    return calendar.timeInMillis
}
