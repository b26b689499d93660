package com.gallafen.gcmall.idcardcapture

import android.os.Bundle
import android.webkit.ValueCallback
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener

/**
 * Hands the file paths of the photos picked through the picture service (its result's
 * "extra_result_selection_path") to [filePathCallback]; no result means nothing was picked (empty).
 */
class SelectPhotosCallback(private val filePathCallback: ValueCallback<ArrayList<String>?>) : IResultListener() {

    override fun onResult(result: Bundle?) {
        filePathCallback.onReceiveValue(result?.getStringArrayList("extra_result_selection_path") ?: ArrayList())
    }
}
