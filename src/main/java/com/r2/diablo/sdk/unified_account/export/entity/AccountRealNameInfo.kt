package com.r2.diablo.sdk.unified_account.export.entity

import androidx.annotation.Keep

/**
 * 实名认证信息
 */
@Keep
class AccountRealNameInfo {
    /**
     * true：表示已经实人认证
     * false：表示保留字段，暂时不会返回
     */
    var status: Boolean? = null

    /**
     * true：表示通过实人认证
     * false：表示未通过或未认证，需要引导去实人认证
     */
    var realPerson: Boolean? = null

    /**
     * 实名类型，0表示普通账号，1表示从支付宝等同步的实名账号
     */
    var idType: Int? = null

    /**
     * 用户真名（如果账户被申请关注，真名为空）
     */
    var fullName: String? = null

    /**
     * 用户身份证号（如果账户被申请关注，身份证号为空）
     */
    var idNumber: String? = null

    /**
     * true：成年
     * false：未成年
     */
    var adult: Boolean? = null

    /**
     * 获取用户年龄，选填
     */
    var age: Int? = null
}
