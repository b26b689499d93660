/*
 * Queries an app-market content provider for install-tracking data about one fixed package and
 * wraps the first row in an AppStoreTrackInfo, or gives null. Columns 1 to 4 supply three times
 * and a trace id. Column 0 is not read.
 */
package com.gallafen.base.common

import android.database.Cursor
import android.net.Uri
import AppLog.Logger3
import app.GlobalContext
import app.common.IoUtils

/**
 * 华为-商店信息获取
 */
class HuaweiStoreTrackFetcher : TrackInfoFetcher {

    override fun fetchTrackInfo(): AppStoreTrackInfo? {
        var result: AppStoreTrackInfo? = null
        val application = GlobalContext.getInstance().application
        val uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5")
        val selectionArgs = arrayOf(
            "com.gallafen.gcmall"
        )
        var cursor: Cursor? = null
        try {
            val resolver = application.contentResolver
            // With no resolver, the cursor stays null and the method returns null.
            if (resolver != null) {
                cursor = resolver.query(uri, null, null, selectionArgs, null)
                Logger3.info("HuaweiStoreTrackFetcher loadTrackInfoSync cursor=${cursor}")
            }
            if (cursor == null) {
                // The finally block still runs for this early return.
                return null
            }
            // The return value is not checked. On an empty cursor the getString calls below throw,
            // and the catch leaves result null.
            cursor.moveToFirst()
            // Index 4 is read, so at least five columns are required. With exactly five, columns 1
            // to 4 fill the four fields.
            if (cursor.columnCount > 4) {
                val enterAgTime = cursor.getString(1)
                Logger3.info("HuaweiStoreTrackFetcher loadTrackInfoSync enterAgTime=$enterAgTime")
                val installedFinishTime = cursor.getString(2)
                Logger3.info("HuaweiStoreTrackFetcher loadTrackInfoSync installedFinishTime=$installedFinishTime")
                val startDownloadTime = cursor.getString(3)
                Logger3.info("HuaweiStoreTrackFetcher loadTrackInfoSync startDownloadTime=$startDownloadTime")
                val traceId = cursor.getString(4)
                Logger3.info("HuaweiStoreTrackFetcher loadTrackInfoSync trackId=$traceId")
                // Arguments are a fixed source label, the trace id, then the three times as raw
                // strings.
                result = AppStoreTrackInfo("huawei", traceId, enterAgTime, installedFinishTime, startDownloadTime)
            } else {
                Logger3.warn("HuaweiStoreTrackFetcher loadTrackInfoSync not support!")
            }
        } catch (e: Exception) {
            Logger3.warn(e)
        } finally {
            IoUtils.closeQuietly(cursor)
        }
        return result
    }

}
