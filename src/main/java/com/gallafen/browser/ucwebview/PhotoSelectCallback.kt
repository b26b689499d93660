package com.gallafen.browser.ucwebview

import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener

/**
 * Answers a page's file input with the media picked through the picture service (the URIs of
 * its result bundle); no result, or nothing picked, answers null so that the input can ask again.
 */
class PhotoSelectCallback(private val filePathCallback: ValueCallback<Array<Uri>>?) : IResultListener() {

    override fun onResult(result: Bundle?) {
        val uris = result?.getParcelableArrayList<Uri>("extra_result_selection")
        filePathCallback?.onReceiveValue(if (uris.isNullOrEmpty()) null else uris.toTypedArray())
    }
}
