/*
 * Shares a ShareBean to QQ or QZone through TencentClient and reports the outcome to a
 * ShareListener. share() stores the listener and platform and creates a fresh client, then
 * doShare() builds a Bundle from the bean and passes it to the client. Results reach the shared
 * tencentListener either straight from the client or through onActivityResult(), and that listener
 * always reports to the latest call's callback.
 */
package com.gallafen.mall.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import com.gallafen.share.api.ShareBean
import logging.AppLog
import tencent.TencentClient
import tencent.TencentListener
import tencent.UiError

/**
 * QQShare分享
 */
class QqShareStrategy : ShareStrategy {
    private var callback: ShareListener? = null
    /** The platform of the latest share() call, QQ or QZone, named in the callback. */
    private var platform = "QQ"
    /**
     * Recreated on every share() call; onActivityResult() does not use it, because result handling
     * goes through a static TencentClient call.
     */
    private lateinit var mTencent: TencentClient

    /**
     * One listener serves both share() and onActivityResult(). It reports to the callback stored
     * by the latest share() call and names that call's platform.
     */
    private var tencentListener: TencentListener = object : TencentListener {
        override fun onComplete(o: Any) {
            AppLog.log("QQShareStrategy onComplete: $o")
            callback?.onSuccess(platform, o)
        }

        override fun onCancel() {
            AppLog.log("QQShareStrategy onError")
            callback?.onCancel(platform)
        }

        override fun onError(uiError: UiError) {
            AppLog.log("QQShareStrategy onError: $uiError")
            callback?.onError(platform, uiError.errorCode, uiError.errorMessage)
        }
    }

    /**
     * Reads the application label of the context's own package, returning null if the lookup
     * throws NameNotFoundException; the context must be non-null.
     */
    private fun getAppName(context: Context?): String? {
        var appName: String? = null
        val packageManager = context!!.packageManager
        try {
            val applicationInfo = packageManager.getApplicationInfo(context.packageName, 0)
            appName = packageManager.getApplicationLabel(applicationInfo) as String
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return appName
    }

    private fun doShare(activity: Activity?, shareBean: ShareBean) {
        val params = Bundle()
        val appName = getAppName(activity)
        params.putString("appName", appName)
        // The site value is the app name followed directly by the app ID constant, with no
        // separator.
        params.putString("site", appName + "YOUR_QQ_APP_ID")
        // Only QZone shares carry the cflag entry; QQ shares leave it out.
        if (shareBean.platForm == "QZone") {
            params.putInt("cflag", 1)
        }
        val posterUri = shareBean.posterPath
        AppLog.log("QQShareStrategy posterUri: $posterUri")
        // A non-empty poster path makes this an image-only share of that local file with req_type
        // 5; a null or empty path builds a link share from URL, title, image URL and summary.
        if (TextUtils.isEmpty(posterUri)) {
            params.putString("targetUrl", shareBean.targetUrl)
            params.putString("title", shareBean.title)
            params.putString("imageUrl", shareBean.imgUrl)
            params.putString("summary", shareBean.content)
        } else {
            params.putString("imageLocalUrl", posterUri)
            params.putInt("req_type", 5)
        }
        mTencent.share(activity, params, tencentListener)
    }

    override fun share(activity: Activity?, shareInfo: ShareBean?, callback: ShareListener?) {
        this.callback = callback
        platform = shareInfo?.platForm ?: "QQ"
        mTencent = TencentClient.createInstance("YOUR_QQ_APP_ID", activity)
        if (shareInfo != null) {
            doShare(activity, shareInfo)
        } else {
            // A null bean sends nothing and reports a cancel instead, although the client was
            // already created above.
            callback?.onCancel("分享内容为空")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 10103 is handed to TencentClient; every other result is ignored here.
        if (requestCode == 10103) {
            TencentClient.handleResultData(requestCode, resultCode, data, tencentListener)
        }
    }

    override fun onNewIntent(intent: Intent?) {}

    override fun shareBitmap(bitmap: Bitmap?) {}

    override fun onDestroy() {}
}
