/*
 * Exposes picture features to web pages through a bridge: preloading images into the image loader
 * cache, opening a full-screen preview, starting mixed image and video selection on the hosting
 * container, and saving a viewed photo to the device. handleAsync routes every supported method
 * name and reports back through the page callback, while handleSync covers only preloading and
 * previewing. Saving is gated on READ_EXTERNAL_STORAGE: if the permission is already granted the
 * image is saved at once, otherwise it is requested first. The save outcome then reaches the page
 * and the user through the listener built by onResultCallback.
 */
package com.gallafen.mall.picture

import android.Manifest
import android.os.Bundle

import com.alibaba.fastjson.JSONObject
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.container.IBrowserContainer
import com.gallafen.mall.picture.matisse.internal.ui.DefaultBrowsePicFragment
import com.gallafen.permission.api.IPermissionService
import com.gallafen.permission.api.OnResultCallback
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamxFramework
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.base.webview.IWVBridgeSource
import com.r2.diablo.base.webview.handler.BaseBridgeHandler
import com.r2.diablo.base.webview.handler.IWVBridgeHandler

class PictureBridgeHandler : BaseBridgeHandler(BaseBridgeHandler.Builder()
    .setHandleName("PictureBridgeHandler")
    .addMethod("preloadImages")
    .addMethod("previewImages")
    .addMethod("selectMixedResources")  // 选择多媒体资源
    .addMethod("savePhoto") // 浏览大图的保存
    .setInnerObserver(true)
) {

    private fun handlePreloadImages(args: JSONObject?) {
        // The "url" argument holds a JSON array encoded as a string, so it is parsed into a list;
        // if parsing yields null, the let block is skipped and nothing is preloaded.
        JsonUtils.parseList(args?.getString("url"), String::class.java)?.let {
            for (url in it) {
                ImageUtils.loadImage2(url, null)
            }
        }
    }

    private fun handlePreviewImages(source: IWVBridgeSource, jsonObject: JSONObject?) {
        val bundle = Bundle()
        // The image list is passed on as its raw JSON text, and a missing tabIndex or pos falls
        // back to 0, the first tab and the first image.
        bundle.putString("new_data", jsonObject?.getString("arrImages"))
        bundle.putInt("tab_index", jsonObject?.getInteger("tabIndex") ?: 0)
        bundle.putInt("position", jsonObject?.getInteger("pos") ?: 0)

        // Only an IBrowserContainer source is told that a preview is opening; any other source
        // goes straight to the fragment.
        if (source is IBrowserContainer) {
            source.onEnterImagePreview()
        }

        GundamxFramework.getInstance().environment.startFragmentForResult(
            DefaultBrowsePicFragment::class.java.name,
            bundle,
            handlePreviewImagesListener()
        )

    }

    /**
     * Whatever the preview fragment returns is dropped here, so nothing from the preview flows
     * back to the page.
     */
    private fun handlePreviewImagesListener() = object : IResultListener() {
        override fun onResult(result: Bundle?) {
        }
    }

    override fun handleAsync(
        iwvBridgeSource: IWVBridgeSource,
        method: String?,
        jsonObject: JSONObject?,
        callback: IWVBridgeHandler.Callback?
    ) {
        // A null method returns before any dispatch, so the callback is never invoked.
        method ?: return
        when (method) {
            "previewImages" -> {
                handlePreviewImages(iwvBridgeSource, jsonObject)
                // Success is reported as soon as the preview is started, not when the user closes
                // it.
                callback?.onHandlerCallback(true, "", null)
            }
            "savePhoto" -> {
                // If the permission service is not found, the comparison with true fails and the
                // else branch runs, where the same null lookup leaves the whole safe-call chain
                // doing nothing.
                val permissionService = ServiceLocator.getService(IPermissionService::class.java)
                if (permissionService?.isPermissionGranted(
                        iwvBridgeSource.context,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) == true
                ) {
                    ImageUtils.saveImageAsync(
                        iwvBridgeSource.context,
                        jsonObject?.getString("imageUrl"),
                        true
                    ) { onResultCallback(callback).onResult(Bundle()) }
                } else {
                    ServiceLocator.getService(IPermissionService::class.java)
                        ?.with(iwvBridgeSource.context)
                        ?.setOnResultCallback(object : OnResultCallback {
                            override fun onResult(
                                isGranted: Boolean,
                                vararg grantedPerm: String?
                            ) {
                                if (isGranted) {
                                    ImageUtils.saveImageAsync(
                                        iwvBridgeSource.context,
                                        jsonObject?.getString("imageUrl"),
                                        true
                                    ) { onResultCallback(callback).onResult(Bundle()) }
                                } else {
                                    // On denial the page still receives true as the first
                                    // argument; the failure is carried only by code "400" in the
                                    // error detail.
                                    val errorDetail = JSONObject()
                                    errorDetail["code"] = "400"
                                    errorDetail["message"] = "保存图片失败, 用户未同意读写权限"
                                    callback?.onHandlerCallback(true, "", errorDetail)
                                    ToastUtils.showToastMessage("授权才可以使用保存图片哦~")
                                }
                            }

                        })
                        ?.request(Manifest.permission.READ_EXTERNAL_STORAGE)

                }
            }
            "preloadImages" -> {
                handlePreloadImages(jsonObject)
                callback?.onHandlerCallback(true, "", null)
            }
            "selectMixedResources" -> {
                (iwvBridgeSource as? IBrowserContainer)?.selectMixedResources(
                    jsonObject?.getIntValue("model"),
                    jsonObject?.getIntValue("maxCount"),
                    jsonObject?.getIntValue("pictureMaxSize"),
                    jsonObject?.getIntValue("videoMaxSize")
                )
                callback?.onHandlerCallback(true, "", null)
            }
        }
    }

    override fun handleSync(
        source: IWVBridgeSource,
        method: String?,
        args: JSONObject?
    ): String? {
        // Preloading returns the base handler's value, previewing always returns "true", and any
        // other method is delegated unchanged.
        return when (method) {
            "preloadImages" -> {
                handlePreloadImages(args)
                return super.handleSync(source, method, args)
            }
            "previewImages" -> {
                handlePreviewImages(source, args)
                return "true"
            }
            else -> {
                super.handleSync(source, method, args)
            }
        }
    }

    private fun onResultCallback(callback: IWVBridgeHandler.Callback?) =
        object : IResultListener() {
            override fun onResult(result: Bundle?) {
                // A null result stops here and the page callback is never called.
                if (result == null) return
                val msg = result.getString("msg")
                val errorDetail = JSONObject()
                errorDetail["code"] = "0"
                errorDetail["message"] = msg
                // The success flag is true only when no "msg" string is present, and the same test
                // selects the toast below, so a Bundle holding "msg" yields the failure toast.
                result.putBoolean("success", msg !is String)
                callback?.onHandlerCallback(true, "", errorDetail)

                if (msg is String) ToastUtils.showToastMessage(
                    "保存图片失败, msg:${result.getString("msg")}"
                ) else {
                    ToastUtils.showToastMessage("图片已保存到本地相册")
                }
            }

        }

}
