/*
 * Stands in for the calendar provider with an in-memory SQLite database: onCreate builds the three
 * tables, and each query, insert, update and delete maps its uri to a table and passes the
 * caller's columns, selection and arguments straight to SQLite. Tests read stored values back
 * through column. Because install creates the provider through Robolectric, which calls onCreate,
 * the tables exist before the first call.
 */
package host

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.CalendarContract
import org.robolectric.Robolectric

/**
 * The device's calendar provider for Robolectric, which has none: the calendars, events and
 * reminders tables with the columns the calendar code reads and writes, each uri's first path
 * segment naming its table. [install] registers it under the calendar authority.
 */
class DeviceCalendar : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path opens an in-memory database, so each provider instance starts empty and
        // keeps nothing after it is gone.
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, account_type TEXT," +
            " calendar_color INTEGER, calendar_displayName TEXT, visible INTEGER, sync_events INTEGER," +
            " calendar_access_level INTEGER, calendar_timezone TEXT, ownerAccount TEXT, canModifyTimeZone INTEGER," +
            " canOrganizerRespond INTEGER)")
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT," +
            " description TEXT, eventTimezone TEXT, hasAlarm INTEGER, rrule TEXT, eventLocation TEXT, accessLevel INTEGER," +
            " guestsCanModify INTEGER, dtstart INTEGER, dtend INTEGER, allDay INTEGER, deleted INTEGER DEFAULT 0)")
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, method INTEGER, minutes INTEGER)")
        return true
    }

    private fun table(uri: Uri) = uri.pathSegments.first()

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        db.query(table(uri), projection, selection, args, null, null, sort)

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(table(uri), null, values))

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = db.delete(table(uri), selection, args)
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) =
        db.update(table(uri), values, selection, args)
    override fun getType(uri: Uri): String? = null

    /** The values of [column] in [table], oldest row first. */
    fun column(table: String, column: String): List<String?> = db.query(table, arrayOf(column), null, null, null, null, "_id").use {
        generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
    }

    companion object {
        /**
         * setupContentProvider creates the provider, calls its onCreate and registers it under the
         * calendar authority.
         */
        fun install(): DeviceCalendar = Robolectric.setupContentProvider(DeviceCalendar::class.java, CalendarContract.AUTHORITY)
    }
}
