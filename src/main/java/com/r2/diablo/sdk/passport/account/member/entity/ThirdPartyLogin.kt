/*
 * Describes one third-party login option: a drawable or remote icon, a login type, and a display
 * name.
 */
package com.r2.diablo.sdk.passport.account.member.entity

import androidx.annotation.DrawableRes
import androidx.annotation.Keep

@Keep
class ThirdPartyLogin {

    /**
     * 图标
     */
    @DrawableRes
    var icon: Int? = null

    /**
     * 图标地址
     */
    var iconUrl: String? = null

    /**
     * TAOBAO,WX,ALIPAY,QQ  第三方对应的登录type
     */
    var loginType: String? = null

    /**
     * 第三方登录类型对应的名字
     */
    var name: String? = null

    /**
     * These login type strings are lowercase, unlike the names in the loginType doc.
     */
    companion object {
        const val THIRD_PARTY_LOGIN_TAOBAO = "taobao"
        const val THIRD_PARTY_LOGIN_ALIPAY = "alipay"
        const val THIRD_PARTY_LOGIN_QQ = "qq"
        const val THIRD_PARTY_LOGIN_WECHAT = "wechat"
    }

}
