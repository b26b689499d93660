/*
 * Enum of login methods, each constant passing a string code to its constructor.
 */
package com.r2.diablo.sdk.unified_account.export.entity

import androidx.annotation.Keep

@Keep
enum class LoginType(type: String) {
    //未登录
    NO_LOGIN("no_login"),
    //自动登录
    AUTO_LOGIN("auto_login"),
    //手机号验证码登录
    PHONE_SMS("phone_sms"),
    //手机号密码登录
    PHONE_PASSWORD("phone_password"),
    //一键登录
    MOBILE_AUTH("mobile_auth"),
    //切换登录
    SWITCH_LOGIN("switch_login"),
    //三方登陆
    THIRD_PARTY_ALIPAY("alipay_login"),
    /**
     * Each third-party code is the platform name followed by "_login".
     */
    THIRD_PARTY_TAOBAO("taobao_login"),
    THIRD_PARTY_WECHAT("wechat_login"),
    THIRD_PARTY_QQ("qq_login"),
    //忘记密码登录逻辑
    FORGOT_PASSWORD_LOGIN("forgot_password_login"),
    //指纹登录
    FINGER_LOGIN("finger_login")
}
