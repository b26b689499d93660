package com.gallafen.mall.im.bean

/**
 * Mtop返回结果实体类
 */
data class MtopHandleResult(
    //操作类型
    var actionType: String? = null,
    //协议的参数
    var params: Params,
    var success: String? = null
)
