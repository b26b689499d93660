/*
 * Shared string constants giving each login method one fixed label, so that log entries record the
 * login type consistently across the SDK.
 */
package com.r2.diablo.sdk.passport.account.member.entity

import androidx.annotation.Keep

/**
 * note:  日志记录中，用同一个为了区分类型
 *
 */
@Keep
class BizLogLoginType {
    companion object {
        /**
         * 方便日志记录，统一登录类型的对应关系
         */
        const val TYPE_PASSWORD = "密码"
        const val TYPE_CODE = "验证码"
        const val TYPE_TAOBAO = "淘宝"
        const val TYPE_ALIPAY = "支付宝"
        const val TYPE_WECHAT = "微信"
        const val TYPE_QQ = "qq"
        const val TYPE_ONE_CLICK = "一键"
        const val TYPE_FINGER = "指纹"
    }
}
