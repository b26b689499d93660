/*
 * Answers content queries on the client_info path with a two-column key/value table that describes
 * the app under old_ keys: a fixed version name and code, a fixed application id, the channel id
 * and the device utdid. The UriMatcher set up at construction maps that path to code 1. Each query
 * builds a fresh MatrixCursor, and any other URI gets null. Every override first asks the hotfix
 * hook and, when it supports that method, returns the patch's result instead. Nothing can be
 * written: insert and getType return null, while delete and update report 0 rows.
 */
package com.gallafen.mall.app.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.r2.diablo.arch.library.base.util.ChannelUtil
import com.r2.diablo.arch.library.base.util.DeviceUtils
import logging.Logger3

class JymContentProvider : ContentProvider() {
    /**
     * It starts with NO_MATCH, so any URI that is not registered below matches -1 and falls
     * through the when in query.
     */
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    /**
     * Column order matters, because each addRow in query passes the key first and the value
     * second.
     */
    private val columns = arrayOf("key", "value")

    init {
        uriMatcher.addURI(
            "com.gallafen.mall.provider.JymContentProvider",
            "client_info",
            1
        )
    }

    override fun onCreate(): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "-897116306")) return surgeonFlag!!.`surgeon$dispatch`(
            "-897116306",
            arrayOf<Any?>(this)
        ) as Boolean
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        if (InstrumentAPI.support(surgeonFlag, "1984505969")) return surgeonFlag!!.`surgeon$dispatch`(
            "1984505969",
            arrayOf<Any?>(this, uri, projection, selection, selectionArgs, sortOrder)
        ) as Cursor?
        Logger3.log("JymContentProvider JymContentProvider start query")
        // It stays null for unmatched URIs, so those callers get no cursor at all rather than an
        // empty one.
        var cursor: Cursor? = null
        when (uriMatcher.match(uri)) {
            1 -> {
                Logger3.log("JymContentProvider JymContentProvider match client info")
                cursor = MatrixCursor(columns)
                cursor.addRow(arrayOf("old_version_name", "9.48.1"))
                cursor.addRow(arrayOf("old_version_code", "9481"))
                // The channel and the utdid are read on every query and not cached, so each result
                // shows their values at that moment.
                cursor.addRow(arrayOf("old_channel", ChannelUtil.getChannelId2()))
                cursor.addRow(arrayOf("old_application_id", "com.gallafen.gcmall"))
                cursor.addRow(arrayOf("old_utdid", DeviceUtils.getUtdid()))
            }
        }
        return cursor
    }

    override fun getType(uri: Uri): String? {
        if (InstrumentAPI.support(surgeonFlag, "-112366802")) return surgeonFlag!!.`surgeon$dispatch`(
            "-112366802",
            arrayOf<Any?>(this, uri)
        ) as String?
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (InstrumentAPI.support(surgeonFlag, "673902712")) return surgeonFlag!!.`surgeon$dispatch`(
            "673902712",
            arrayOf<Any?>(this, uri, values)
        ) as Uri?
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        if (InstrumentAPI.support(surgeonFlag, "-215669221")) return surgeonFlag!!.`surgeon$dispatch`(
            "-215669221",
            arrayOf<Any?>(this, uri, selection, selectionArgs)
        ) as Int
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        if (InstrumentAPI.support(surgeonFlag, "344327287")) return surgeonFlag!!.`surgeon$dispatch`(
            "344327287",
            arrayOf<Any?>(this, uri, values, selection, selectionArgs)
        ) as Int
        return 0
    }

    companion object {
        // Hotfix hook: when a patch supports a method, the call is dispatched to it
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
