/*
 * Shares by copying the share's targetUrl to the system clipboard as plain text, then tells the
 * listener the outcome under the platform name "CopyUrl". The bitmap, activity-result, new-intent
 * and destroy hooks do nothing in this strategy.
 */
package com.gallafen.mall.share

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.gallafen.share.api.ShareBean

class ClipboardShareHandler : ShareStrategy {
    override fun share(activity: Activity?, shareInfo: ShareBean?, callback: ShareListener?) {
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Nothing is copied when there is no targetUrl; the failure is reported, so the sheet
        // still gets an answer and closes.
        val targetUrl = shareInfo?.targetUrl
        if (targetUrl == null) {
            callback?.onError("CopyUrl", -1, "targetUrl is null")
            return
        }
        // The URL goes through toString, so the value is stored as plain text. "text" is only the
        // clip's label, not its content.
        val clip = ClipData.newPlainText("text", targetUrl.toString())
        clipboard.setPrimaryClip(clip)
        // Success is reported with no message once the clip is set. Unlike the error path, it
        // carries no code.
        callback?.onSuccess("CopyUrl",null)
    }

    override fun shareBitmap(bitmap: Bitmap?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onNewIntent(intent: Intent?) {

    }

    override fun onDestroy() {

    }

}
