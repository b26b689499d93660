package com.gallafen.mall.share

import com.alibaba.fastjson.JSONObject
import com.gallafen.share.api.IShareService
import com.gallafen.share.api.PublishBean
import com.gallafen.share.api.ShareCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

/**
 * The share service's own page bridge (IShareService.getShareBridgeHandler, registered by
 * InitBridgeTask): the page reaches the share service's publish and save-to-gallery, which the
 * standard "share" bridge does not offer. Each method is named after the service call it makes.
 */
class ShareBridgeHandler : BaseBridgeHandler(BaseBridgeHandler.Builder()
    .setHandleName("ShareBridgeHandler")
    .addMethod("publish")
    .addMethod("saveMediaFileToGallery")
    .setInnerObserver(true)
) {

    override fun handleAsync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        val service = ServiceLocator.getService(IShareService::class.java)
        if (service == null) {
            callback?.onHandlerCallback(false, "no share service", null)
            return
        }
        when (method) {
            // The page's publish data (PublishBean fields); the share result answers the page.
            "publish" -> {
                val bean = JsonUtils.parseBean(args?.toJSONString(), PublishBean::class.java)
                if (bean == null) {
                    callback?.onHandlerCallback(false, "invalid params", null)
                    return
                }
                service.publish(bean, object : ShareCallback {
                    override fun onComplete(platform: String?, shareResult: Int, message: String?, obj: Any?) {
                        val result = JSONObject()
                        result["platform"] = platform
                        result["result"] = shareResult
                        result["message"] = message
                        callback?.onHandlerCallback(shareResult == 1, "", result)
                    }
                })
            }
            // "imageUrls": the media URLs to save.
            "saveMediaFileToGallery" -> {
                val urls = JsonUtils.parseList(args?.getString("imageUrls"), String::class.java)
                if (urls.isNullOrEmpty()) {
                    callback?.onHandlerCallback(false, "invalid params", null)
                    return
                }
                service.saveMediaFileToGallery(urls) { success, msg ->
                    callback?.onHandlerCallback(success, msg ?: "", null)
                }
            }
            else -> super.handleAsync(source, method, args, callback)
        }
    }
}
