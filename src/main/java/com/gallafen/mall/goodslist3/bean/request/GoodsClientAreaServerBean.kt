package com.gallafen.mall.goodslist3.bean.request

import androidx.annotation.Keep

/**
 * @desc : 网关请求服务器区域地址参数bean
 **/
@Keep
class GoodsClientAreaServerBean(clientId: String = "", multiAreaList: List<GoodsAreaServerBean>? = null) {
    // 客户端id值
    var clientId: String = clientId

    // 子服务器列表
    var multiAreaList: List<GoodsAreaServerBean>? = multiAreaList
}
