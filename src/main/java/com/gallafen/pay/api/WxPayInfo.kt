package com.gallafen.pay.api

import androidx.annotation.Keep

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONField

/**
 * Keep stops code shrinking from renaming or stripping these properties, which fastjson binds by
 * name when reading or writing this payment info.
 */
@Keep
class WxPayInfo : IPayInfo {
    /**
     * Properties without JSONField, such as appid and partnerid, use their own names as the JSON
     * keys.
     */
    var appid: String? = null

    var partnerid: String? = null

    /**
     * 预支付交易会话ID
     */
    @JSONField(name = "prepayid")
    var prepayId: String? = null

    /**
     * 随机字符串
     */
    @JSONField(name = "noncestr")
    var nonceStr: String? = null

    /**
     * 时间戳
     */
    var timestamp: String? = null

    /**
     * 扩展字段
     */
    @JSONField(name = "package")
    var packageValue: String? = null

    /**
     * 签名
     */
    var sign: String? = null

    var orderId: String? = null
    /**
     * Left as a raw JSONObject, so any nested content is kept without a fixed type.
     */
    var extInfo: JSONObject? = null
    var callbackUrl: String? = null

    var callbackResult: String? = null
}
