/*
 * Sends share, login-authorization and subscribe-message requests to WeChat through the open SDK's
 * IWXAPI. share recreates the API, picks a chat, moments or favorites scene from the bean's
 * platform, and sends either a poster image or a webpage card, then finishes the calling activity.
 * The webpage card's thumbnail is whatever shareBitmap stored beforehand; it is compressed,
 * recycled and cleared after each send. So shareBitmap has to be called again before every share
 * that should carry one. Auth and subscribe requests first store their callback in
 * ShareExpandHolder.extraHandler.
 */
package com.gallafen.mall.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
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
import logging.Logger2
import common.AppContextHolder

/**
 * When no activity is passed, wxApi stays null, and sendAuthRequest and sendSubscribe do nothing
 * until share has created it.
 */
class WeChatShareHandler(private val activity: Activity? = null) : ShareStrategy {
    private var wxApi: IWXAPI? = null
    private var thumbnail: Bitmap? = null

    init {
        if (activity != null) {
            wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
            wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        }
    }

    /**
     * 生成Transaction字符串
     */
    private fun buildTransaction(type: String?): String {
        // For example, type "text" at millisecond value 1234 gives "text1234", and a null type
        // gives just "1234".
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis().toString()
    }

    override fun share(activity: Activity?, shareInfo: ShareBean?, callback: ShareListener?) {
        // 重新初始化 WECHAT API
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true)
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")

        // A null bean reports a cancel with a message and sends nothing. The activity is finished
        // in both cases.
        if (shareInfo != null) {
            sendShare(activity, shareInfo)
        } else {
            callback?.onCancel("分享内容为空")
        }
        activity?.finish()
    }

    /**
     * 发送微信授权登录请求
     */
    fun sendAuthRequest(callback: WChatEntryCallback) {

        // This is a single shared slot, so a later auth or subscribe request replaces this
        // callback.
        ShareExpandHolder.extraHandler = callback

        val req = SendAuth.Req()
        //应用授权作用域，如获取用户信息：snsapi_userinfo
        req.scope = "snsapi_userinfo"
        req.state = "jiaoyimao_wx_bind_guide"

        wxApi?.sendReq(req)
    }

    /**
     * 微信订阅消息
     */
    fun sendSubscribe(json: JSONObject?, callback: WChatEntryCallback) {
        // A null json returns before the callback is stored, so the callback is never registered.
        if (json == null) {
            return
        }

        ShareExpandHolder.extraHandler = callback

        // fastjson's getIntValue gives 0 when "scene" is missing.
        val scene = json.getIntValue("scene")
        val reserved = json.getString("reserved")

        val req = SubscribeMessage.Req()
        req.scene = scene
        req.reserved = reserved
        req.templateID = "YOUR_SUBSCRIBE_TEMPLATE_ID"

        wxApi?.sendReq(req)
    }

    private fun sendShare(activity: Activity?, shareBean: ShareBean) {
        // Any other platForm value, including null, falls back to a one-to-one chat session.
        val scene = when (shareBean.platForm) {
            "WechatFavorite" -> SendMessageToWX.Req.WXSceneFavorite
            "WechatMoments" -> SendMessageToWX.Req.WXSceneTimeline
            else -> SendMessageToWX.Req.WXSceneSession
        }

        val req = SendMessageToWX.Req()
        // The transaction is always prefixed "text", even when an image is sent.
        req.transaction = buildTransaction("text")
        req.scene = scene

        val posterUri = shareBean.getPosterUri(activity, "com.tencent.mm")
        Logger2.log("WXShareStrategy posterUri: $posterUri")
        // A null or empty poster Uri selects the webpage card. Otherwise the poster file is shared
        // as an image with no title or thumbnail.
        if (TextUtils.isEmpty(posterUri)) {
            val webpage = WXWebpageObject().apply {
                webpageUrl = shareBean.targetUrl
            }

            val message = WXMediaMessage(webpage)
            message.title = shareBean.title
            message.description = shareBean.content
            if (scene == SendMessageToWX.Req.WXSceneTimeline) {
                // On moments the title becomes title and content joined by a newline. A
                // 60-character result is cut to its first 50 characters plus "...", 53 in all.
                message.title = """
                ${shareBean.title}
                ${shareBean.content}
                """.trimIndent()
                if (message.title.length > 50) {
                    val title = message.title
                    message.title = title.substring(0, 50) + "..."
                }
            }
            // Passing true recycles the stored thumbnail inside compress, and a null thumbnail
            // leaves thumbData null.
            message.thumbData = COMPRESSOR.compress(thumbnail, true)
            req.message = message
        } else {
            val image = WXImageObject().apply {
                setImagePath(posterUri)
            }
            req.message = WXMediaMessage(image)
        }

        // Records the chosen platform under "wxscene" in the app-wide extra parameters before the
        // request is sent.
        AppContextHolder.getInstance().getExtraParams().put("wxscene", shareBean.platForm)
        wxApi?.sendReq(req)

        // A fresh bitmap must come through shareBitmap before the next webpage share.
        recycleThumbnail()
    }

    override fun onDestroy() {
        if (wxApi != null) {
            wxApi = null
        }
        // Frees any thumbnail that was stored but never used by a share.
        recycleThumbnail()
    }

    private fun recycleThumbnail() {
        thumbnail?.recycle()
        thumbnail = null
    }

    override fun onNewIntent(intent: Intent?) {
        // No event handler is passed, so this class receives no request or response callbacks from
        // the intent.
        wxApi?.handleIntent(intent, null)
    }

    override fun shareBitmap(bitmap: Bitmap?) {
        thumbnail = bitmap
    }

    /**
     * The companion is named COMPRESSOR, so callers write COMPRESSOR.compress.
     */
    companion object COMPRESSOR {

        fun compress(bmp: Bitmap?, needRecycle: Boolean): ByteArray? {
            if (bmp == null) {
                return null
            }
            val output = ByteArrayOutputStream()
            // The whole bitmap is encoded at JPEG quality 100 with no scaling, so the byte size
            // grows with the bitmap's dimensions.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
            if (needRecycle) {
                // With needRecycle true, the caller's bitmap is unusable after this call.
                bmp.recycle()
            }
            // The bytes are copied out before close; closing a ByteArrayOutputStream does not
            // affect them.
            val result = output.toByteArray()
            try {
                output.close()
            } catch (e: Exception) {
                // ignore exception
            }
            return result
        }
    }

    /**
     * Activity results are ignored by this strategy.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

}
