/*
 * Holds a real-person authentication result; @Keep stops code shrinking from removing or renaming
 * the class and its fields.
 */
package com.gallafen.mall.im.dialog.contract

import androidx.annotation.Keep

@Keep
class SignUserAuthInfoDTO {
    /**
     * 实人认证加签跳转地址
     */
    var jumpUrl: String? = null

    /**
     * 脱敏姓名
     */
    var desensitizedRealName: String? = null

    /**
     * 签约方式
     */
    var authType: Int? = null

    /**
     * 实人认证token
     */
    var authToken: String? = null
}
