/*
 * Contract for picking photos or mixed media within count and size limits, viewing pictures, and
 * exposing a web bridge handler. Results of picking and viewing arrive through IResultListener.
 */
package com.gallafen.picture.api

import android.content.Context

import androidx.annotation.Keep

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

import java.util.ArrayList

@Keep
interface IPictureService {
    /**
     * 图片选择
     * @param context 上下文
     * @param listener 结果回调，hybrid
     */
    fun selectPhotos(context: Context, maxSelectCount: Int, maxSize: Int?, listener: IResultListener)

    /**
     * Unlike selectPhotos, the video size limit here is required, while the image limit may be
     * null.
     */
    fun selectMedia(
        context: Context,
        maxSelectCount: Int,
        videoMaxSize: Int,
        imageMaxSize: Int?,
        mode: Int,
        listener: IResultListener
    )


    fun getPictureBridgeHandler():BaseBridgeHandler
    /**
     * 图片浏览
     */
    fun showPic(
            pics: ArrayList<String>,
            position: Int,
            thumbnail: ArrayList<String>,
            canLongPres: Boolean,
            showDelete: Boolean,
            desc: String? = null,
            listener: IResultListener? = null
    )


}
