package com.gallafen.browser.bridge

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

/**
 * Takes the photos picked for a web page's selectPhotos (the picture service's result bundle)
 * and hands their local paths, at most maxSelectCount, to the page's bridge callback. Content
 * URIs without a path are resolved through the bridge set. No result means the pick was
 * cancelled.
 */
class SelectAppPhotosCallback(
    private val callback: IWVBridgeHandler.Callback?,
    private val maxSelectCount: Int,
    private val bridgeSet: WVBridgeSet,
    private val context: Context
) : IResultListener() {

    override fun onResult(result: Bundle?) {
        if (result == null) {
            callback?.onHandlerCallback(false, "取消选择", null)
            return
        }
        var paths: List<String?> = result.getStringArrayList("extra_result_selection_path") ?: emptyList()
        if (paths.all { it.isNullOrEmpty() }) {
            val uris = result.getParcelableArrayList<Uri>("extra_result_selection") ?: arrayListOf()
            paths = uris.map { bridgeSet.getRealFilePath(context, it) }
        }
        val data = JSONObject()
        data["paths"] = paths.filterNotNull().filter { it.isNotEmpty() }.take(maxSelectCount)
        callback?.onHandlerCallback(true, null, data)
    }
}
