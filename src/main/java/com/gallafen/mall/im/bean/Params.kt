package com.gallafen.mall.im.bean

/**
 * 协议的参数的实体类
 */
data class Params(
    //请求地址
    var url: String? = null
)
