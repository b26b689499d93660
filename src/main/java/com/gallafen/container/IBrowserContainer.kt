/*
 * Declares the calls a browser container adds to IHybridContainer: landscape fullscreen enter and
 * exit, JavaScript evaluation, URL loading and querying, back-press interception, result and share
 * data handoff, page actions and mixed photo and video selection. It holds signatures only.
 */
package com.gallafen.container

import android.webkit.ValueCallback
import com.alibaba.fastjson.JSONObject

interface IBrowserContainer : IHybridContainer {

    /**
     * @param methodName String callback javascript method of page
     */
    fun enterLandscapeFullScreen(methodName: String?)

    fun exitLandscapeFullScreen()

    fun onEnterImagePreview()

    /**
     * resultCallback defaults to null, so callers may pass just the script when they need no
     * result.
     */
    fun evaluateJavascript(javascript : String?, resultCallback: ValueCallback<String>? = null)

    fun loadUrl(url: String?): Boolean

    fun getCurrentUrl(): String?

    fun setSharedInfo(data : JSONObject?)

    fun setResultToNative(data : String?)

    fun interceptBack(isNeedInterceptBack: Boolean?, callbackMethodName: String?)

    fun showMoreIcon(isShowIcon : Boolean)

    fun pageLoadComplete(args: String?)

    fun sendPageAction(scheme: String, data: JSONObject?)

    fun getWebViewCurrentUrl(): String?

    /**
     * 前端接口
     * 根据入参节点设置可照片(图片)、视频的数量
     * @param selectMixResourceType 可选择的资源类型
     * @param maxPageCount 最多可以选择的数量
     * @param maxImageCount 图片最多时数量
     * @param maxVideoCount 视频最多时数量
     */
    fun selectMixedResources(
        selectMixResourceType: Int?,
        maxPageCount: Int?,
        maxImageCount: Int?,
        maxVideoCount: Int?
    )

    /**
     * canCallback and callbackMethod are both nullable, so implementations must handle either
     * being absent.
     */
    fun setWhetherCanCallback(canCallback: Boolean?, callbackMethod: String?)
}
