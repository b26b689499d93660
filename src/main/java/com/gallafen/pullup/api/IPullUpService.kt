package com.gallafen.pullup.api

import android.graphics.Bitmap
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner

@Keep
interface IPullUpService {

    /**
     * 检查地址是否支持拉起
     * @param url 要检查的地址
     * @param callback  检查回调
     */
    fun checkPullUpUrl(url: String?, lifecycleOwner: LifecycleOwner, from: String, callback: CheckPullUpCallback)

    /**
     * 解析二维码图片，返回解析出的码中数据
     * @param bitmap    二维码图片
     * @return  二维码中代表的数据
     */
    fun decodeQrCode(bitmap: Bitmap?): String?
}
