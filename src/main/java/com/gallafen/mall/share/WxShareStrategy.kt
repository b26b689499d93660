/*
 * Sends content to WeChat through the WeChat open SDK: web pages or poster images for sharing, an
 * authorization login request and a subscribe-message request. share() recreates and registers the
 * IWXAPI handle, then sendShare picks the target scene from the bean's platform. It builds either
 * a webpage message with a JPEG thumbnail or an image message pointing at a poster path, stores
 * the platform in global storage and sends it. The poster bitmap is shared state: shareBitmap must
 * be called before share for a thumbnail to be attached, and the bitmap is recycled and cleared
 * after each send and in onDestroy. Login and subscription replies go to
 * ShareExpandRegistry.bridgeHandler, and onNewIntent passes returned intents to the SDK.
 */
package com.gallafen.mall.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import app.GlobalContext
import AppLog.Logger
import com.alibaba.fastjson.JSONObject
import com.gallafen.share.api.ShareBean
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

class WxShareStrategy(private val activity: Activity? = null) : ShareStrategy {

    /**
     * Null when built without an activity and after onDestroy; every send uses a safe call, so
     * requests are then silently dropped.
     */
    private var wxApi: IWXAPI? = null
    /**
     * Thumbnail source set by shareBitmap and consumed by the next sendShare.
     */
    private var posterBitmap: Bitmap? = null

    /**
     * Without an activity the handle stays null until share creates one, so authLogin and
     * subscribeMessage send nothing on such an instance before share runs.
     */
    init {
        if (activity != null) {
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
            wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        }
    }

    companion object {
        /**
         * 压缩生成jpeg格式的byte
         */
        fun compressToJpeg(bmp: Bitmap?, needRecycle: Boolean): ByteArray? {
            if (bmp == null) {
                return null
            }
            val output = ByteArrayOutputStream()
            // Quality 100 is the highest JPEG quality, so the thumbnail bytes are not shrunk here.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
            // Recycling only after compress, since the pixels are needed until the bytes are
            // written.
            if (needRecycle) {
                bmp.recycle()
            }
            val result: ByteArray = output.toByteArray()
            // Closing a ByteArrayOutputStream has no effect and the bytes are already copied out,
            // so a failure here is ignored.
            try {
                output.close()
            } catch (e: java.lang.Exception) {

            }
            return result
        }
    }

    private fun buildTransaction(type: String?): String {
        // A type of "text" at time 123 gives "text123"; a null type gives "123".
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    private fun sendShare(activity: Activity?, shareBean: ShareBean) {
        var scene = SendMessageToWX.Req.WXSceneSession //默认分享方式为微信会话

        // Any other platform value keeps the session scene.
        when (shareBean.platForm) {
            "Wechat" -> {
                scene = SendMessageToWX.Req.WXSceneSession
            }
            "WechatMoments" -> {
                scene = SendMessageToWX.Req.WXSceneTimeline
            }
            "WechatFavorite" -> {
                scene = SendMessageToWX.Req.WXSceneFavorite
            }
        }

        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("text")
        req.scene = scene
        val posterUri = shareBean.getPosterUri(activity, "com.tencent.mm")
        Logger.log("WXShareStrategy posterUri: $posterUri")
        // An empty poster path means a web page is shared; otherwise the poster image is sent
        // instead.
        if (TextUtils.isEmpty(posterUri)) {
            //分享网页
            val webpage = WXWebpageObject()
            webpage.webpageUrl = shareBean.targetUrl
            val msg = WXMediaMessage(webpage)
            msg.title = shareBean.title
            msg.description = shareBean.content
            // For the timeline only, title and content are joined on two lines into the title;
            // past 50 characters it keeps the first 50 plus "...", so 53 in all.
            if (scene == SendMessageToWX.Req.WXSceneTimeline) {
                msg.title = """
                ${shareBean.title}
                ${shareBean.content}
                """.trimIndent()
                if (msg.title.length > 50) {
                    msg.title = msg.title.substring(0, 50) + "..."
                }
            }
            // With no bitmap set, this yields null and the message has no thumbnail.
            msg.thumbData = compressToJpeg(posterBitmap, true)
            req.message = msg
        } else {
            //分享图片
            val imgPosterObj = WXImageObject()
            imgPosterObj.setImagePath(posterUri)
            val imgMsg = WXMediaMessage(imgPosterObj)
            req.message = imgMsg
        }
        val storage = GlobalContext.getInstance().storage
        storage.put("wxscene", shareBean.platForm
        )
        wxApi?.sendReq(req)
        // Cleared after every send, so a later share gets no thumbnail unless shareBitmap is
        // called again.
        recycleBitmap()
    }

    override fun share(activity: Activity?, shareInfo: ShareBean?, callback: ShareListener?) {
        // Replaces the handle made in init with one bound to the given activity.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        if (shareInfo != null) {
            sendShare(activity, shareInfo)
        } else if (callback != null) {
            // A null bean reports cancel only when a callback exists; a sent share reports nothing
            // here.
            callback.onCancel("分享内容为空")
        }
        // The host activity is finished in every case, right after the request is handed to the
        // SDK.
        activity?.finish()
    }

    /**
     * 微信登录
     */
    fun authLogin(wChatEntryCallback: ResponseHandler) {
        // Stored before sending so the reply has a handler; each call overwrites the previous one.
        ShareExpandRegistry.bridgeHandler = wChatEntryCallback
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"//设置微信登录的类型
        req.state = "jiaoyimao_wx_bind_guide"
        /**
         * 调用微信发送的请求
         */
        wxApi?.sendReq(req)
    }

    /**
     * 微信消息订阅
     */
    fun subscribeMessage(param: JSONObject?, wChatEntryCallback: ResponseHandler) {
        // A null param sends nothing and leaves the registered handler unchanged; a missing scene
        // key reads as 0.
        param?.apply {
            ShareExpandRegistry.bridgeHandler = wChatEntryCallback
            val scene = getIntValue("scene")
            val reserved = getString("reserved")
            val req = SubscribeMessage.Req()
            req.scene = scene
            req.reserved = reserved
            req.templateID = "YOUR_SUBSCRIBE_TEMPLATE_ID"
            wxApi?.sendReq(req)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onNewIntent(intent: Intent?) {
        wxApi?.handleIntent(intent, null)
    }

    override fun onDestroy() {
        if (wxApi != null) {
            wxApi = null
        }
        recycleBitmap()
    }

    private fun recycleBitmap() {
        posterBitmap?.recycle()
        posterBitmap = null
    }


    override fun shareBitmap(bitmap: Bitmap?) {
        posterBitmap = bitmap
    }
}
