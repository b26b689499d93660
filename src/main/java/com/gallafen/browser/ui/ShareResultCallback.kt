/*
 * Reports a share outcome to the page: if the share bean names a JavaScript callback, it calls
 * that function with a JSON result in the fragment's web view.
 */
package com.gallafen.browser.ui

import com.gallafen.share.api.ShareBean
import com.gallafen.share.api.ShareCallback
import com.r2.diablo.arch.library.base.util.JsonUtils

class ShareResultCallback(private val shareBean: ShareBean, private val fragment: UcWebFragment) :
    ShareCallback {
    override fun onComplete(platform: String?, shareResult: Int, message: String?, obj: Any?) {
        shareBean.callback?.let {
            // success is true only when shareResult is 1.
            val callback = it + "(" + JsonUtils.toJsonString(mapOf(
                "success" to (shareResult == 1),
                "data" to mapOf<String, Any?>("platform" to platform),
                "msg" to message,
                "obj" to obj
            )) + ")"

            fragment.evaluateJavascript(callback)
        }
    }
}
