package com.gallafen.mall.bean

import androidx.annotation.Keep

/**
 * 浮动图标（小精灵）
 */
@Keep
class FloatingBallDTO {
    /**
     * 浮动图标地址
     */
    var imgUrl:String? = null

    /**
     * 跳转地址
     */
    var targetUrl:String? = null


}
