/*
 * Reads install attribution for this app from the Honor app market's content provider and maps it
 * to an AppStoreTrackInfo with brand honor. It queries by package name, takes the first row by
 * fixed column positions, and rebuilds the market's JSON params under the key names this app uses.
 * Any exception, or a row with too few columns, gives null, and the cursor is closed in every
 * case.
 */
package com.gallafen.base.common

import android.database.Cursor
import android.net.Uri
import app.GlobalContext
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import app.common.IoUtils
import logging.AppLog

class HonorStoreTrackFetcher: TrackInfoFetcher {

    override fun fetchTrackInfo(): AppStoreTrackInfo? {
        val context = GlobalContext.getInstance().application
        val uri = Uri.parse("content://com.hihonor.appmarket.commondata/item/wisepackage")
        // The package name goes in as a selection argument while the selection itself is null, so
        // matching is left to the provider.
        val selectionArgs: Array<String> = arrayOf<String>("com.gallafen.gcmall")
        var cursor: Cursor? = null
        try {
            val contentResolver = context.contentResolver
            if (contentResolver != null) {
                cursor = contentResolver.query(uri, null, null, selectionArgs, null)
                AppLog.info("HonorStoreTrackFetcher loadTrackInfoSync cursor=$cursor")
            }

            if (cursor != null) {
                cursor.moveToFirst()

                // At least five columns are needed, although only columns 0 to 3 are read. Column
                // 0 is the enter time, 1 the download start, 2 the install finish and 3 the JSON
                // params.
                if (cursor.columnCount > 4) {
                    val enterAgTimeIndex: Int = 0
                    val enterAgTime: String? = cursor.getString(enterAgTimeIndex)
                    AppLog.info("HonorStoreTrackFetcher loadTrackInfoSync enterAgTime=$enterAgTime")
                    val installedFinishTimeIndex: Int = 2
                    val installedFinishTime: String? = cursor.getString(installedFinishTimeIndex)
                    AppLog.info("HonorStoreTrackFetcher loadTrackInfoSync installedFinishTime=$installedFinishTime")
                    val startDownloadTimeIndex: Int = 1
                    val startDownloadTime: String? = cursor.getString(startDownloadTimeIndex)
                    AppLog.info("HonorStoreTrackFetcher loadTrackInfoSync startDownloadTime=$startDownloadTime")
                    val wiseParamsIndex: Int = 3
                    val wiseParams: String? = cursor.getString(wiseParamsIndex)

                    // Malformed JSON throws here, and the catch below turns that into a null
                    // result.
                    val wiseParamsObj: JSONObject = JSON.parseObject(wiseParams)
                    AppLog.info("HonorStoreTrackFetcher loadTrackInfoSync wiseParams=$wiseParams")

                    // Renames the market keys to this app's keys: itgSctChannel becomes channel,
                    // adGroupId becomes taskid, adCampaignId becomes subTaskId and rtaId becomes
                    // RTAID. trackId and callback keep their names, and brand is added.
                    val newObj: JSONObject = JSONObject()
                    newObj.put("channel", wiseParamsObj.get("itgSctChannel"))
                    newObj.put("trackId", wiseParamsObj.get("trackId"))
                    newObj.put("taskid", wiseParamsObj.get("adGroupId"))
                    newObj.put("subTaskId", wiseParamsObj.get("adCampaignId"))
                    newObj.put("RTAID", wiseParamsObj.get("rtaId"))
                    newObj.put("callback", wiseParamsObj.get("callback"))
                    newObj.put("brand", "honor")
                    val jsonString: String? = newObj.toJSONString()

                    return AppStoreTrackInfo("honor", jsonString, enterAgTime, installedFinishTime, startDownloadTime)
                } else {
                    AppLog.error("HonorStoreTrackFetcher loadTrackInfoSync not support!")
                }
            }
        } catch (error: Exception) {
            AppLog.error(error)
        } finally {
            IoUtils.closeQuietly(cursor)
        }
        return null
    }



}
