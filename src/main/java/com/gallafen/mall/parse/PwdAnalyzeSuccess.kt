/*
 * On a non-null analysis result, queues a ParseTokenDialogFragment that carries the result as JSON
 * and the extracted code, then clears the clipboard so the same text is not parsed again. A null
 * result does nothing.
 */
package com.gallafen.mall.parse

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.mall.parse.bean.ParseSharePwdResult
import com.gallafen.mall.parse.ui.ParseTokenDialogFragment
import com.r2.diablo.arch.library.base.util.JsonUtils

class PwdAnalyzeSuccess(private val context: Activity, private val service : ParseService, private val pwd: String) : (ParseSharePwdResult?) -> Unit {

    override fun invoke(result: ParseSharePwdResult?) {
        result?.let { it ->
            val queue = JymWindowQueue.instance
            val fragment = ParseTokenDialogFragment()
            val bundle = Bundle()
            bundle.putString("param_share_info", JsonUtils.toJsonString(it))
            bundle.putString("param_share_code", pwd)
            fragment.arguments = bundle
            queue.enqueueWindow(fragment, (context as FragmentActivity), false)

            // Clearing runs as soon as the window is queued, whatever the queue then does with it.
            service.clearClipboard(context)
        }
    }
}
