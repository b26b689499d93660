/*
 * Shares a ShareBean to Sina Weibo as a text message plus a webpage message and reports the
 * outcome to a ShareListener. Each new instance installs the Weibo SDK. share() stores the
 * activity and listener, builds a WbShareCallback, then registers a new WbShareHandler and sends
 * the message. The result arrives only when onActivityResult() passes the returned intent to the
 * handler along with that callback.
 */
package com.gallafen.mall.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import app.GlobalContext
import com.gallafen.share.api.ShareBean
import com.sina.weibo.sdk.WbSdk
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import com.sina.weibo.sdk.api.WeiboMultiMessage
import com.sina.weibo.sdk.auth.AuthInfo
import com.sina.weibo.sdk.share.WbShareCallback
import com.sina.weibo.sdk.share.WbShareHandler
import java.util.UUID

class WeiboShareStrategy : ShareStrategy {
    private var activity: Activity?=null
    private var mShareHandler: WbShareHandler? = null
    /**
     * Built by initShareCallback(). It reads callback when an event fires, so assigning callback
     * after building it still works.
     */
    private var shareCallback: WbShareCallback? = null
    private var callback: ShareListener? = null

    init {
        // Runs for every new instance; scope is the comma-separated list from the companion
        // object.
        val authInfo = AuthInfo(GlobalContext.getInstance().application, "YOUR_SINA_APP_KEY", "http://www.sharesdk.cn", scope)
        WbSdk.install(GlobalContext.getInstance().application, authInfo)
    }

    private fun createTextObject(shareBean: ShareBean?): TextObject {
        val textObject = TextObject()
        // Title and content go on two lines; trimIndent removes the raw string's indentation and
        // its blank first and last lines.
        var shareMsg = """
             ${shareBean?.title}
             ${shareBean?.content}
             """.trimIndent()
        // 如果内容大于1024就做截取操作
        if (!TextUtils.isEmpty(shareMsg) && shareMsg.length > 1024) {
            // Example: a 1500-character message keeps its first 1020 characters plus "...", 1023
            // characters in total.
            shareMsg = "${shareMsg.substring(0, 1020)}..."
        }
        textObject.text = shareMsg
        return textObject
    }

    private fun createWebpageObject(activity: Activity?, shareBean: ShareBean?): WebpageObject {
        val mediaObject = WebpageObject()
        // A null bean yields an empty WebpageObject.
        shareBean?.let {
            mediaObject.title = shareBean.title
            mediaObject.defaultText = "webpage defalut text"
            mediaObject.description = shareBean.content
            mediaObject.actionUrl = shareBean.targetUrl
            val uuid = UUID.randomUUID().toString()
            // A random UUID with its four dashes removed, 32 hex characters, identifies each
            // message.
            mediaObject.identify = uuid.replace("-", "")
            // Needs a non-null activity to decode the bean's logoId resource as the thumbnail.
            mediaObject.setThumbImage(BitmapFactory.decodeResource(activity!!.resources, shareBean.logoId))
        }
        return mediaObject
    }

    private fun shareToWeibo(activity: Activity?, shareBean: ShareBean?) {
        val message = WeiboMultiMessage()
        message.textObject = createTextObject(shareBean)
        message.mediaObject = createWebpageObject(activity, shareBean)
        //发送数据
        mShareHandler?.shareMessage(message, false)
    }

    override fun share(activity: Activity?, shareInfo: ShareBean?, callback: ShareListener?) {
        this.activity = activity
        initShareCallback()
        mShareHandler = WbShareHandler(activity)
        // A new handler is created and registered on every share() call, replacing any earlier
        // one.
        mShareHandler!!.registerApp()
        this.callback = callback
        shareToWeibo(activity, shareInfo)
    }

    private fun initShareCallback() {
        shareCallback = object : WbShareCallback {
            override fun onWbShareSuccess() {
                callback?.onSuccess("SinaWeibo", null)
            }

            override fun onWbShareCancel() {
                callback?.onCancel("SinaWeibo")
            }

            override fun onWbShareFail() {
                callback?.onError("SinaWeibo", -1, "微博分享失败")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request and result codes are not checked, so every result is passed on; nothing happens
        // until share() has created the handler.
        mShareHandler?.doResultIntent(data, shareCallback)
    }

    override fun onNewIntent(intent: Intent?) {}

    override fun shareBitmap(bitmap: Bitmap?) {}

    override fun onDestroy() {}

    companion object {
        private var scope = "email," +
                "direct_messages_read," +
                "direct_messages_write," +
                "friendships_groups_read," +
                "friendships_groups_write," +
                "statuses_to_me_read," +
                "follow_app_official_microblog," +
                "invitation_write"
    }
}
