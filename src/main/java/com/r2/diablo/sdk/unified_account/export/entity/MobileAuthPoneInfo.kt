package com.r2.diablo.sdk.unified_account.export.entity

import androidx.annotation.Keep
import kotlin.jvm.JvmOverloads

/**
 * 闪验结果
 *
 * @param phoneNumber 手机号
 * @param vendor 供应商标识
 * @param protocolName 协议名称
 * @param protocolUrl  协议链接地址
 */
@Keep
class MobileAuthPoneInfo @JvmOverloads constructor(
    val phoneNumber: String? = null,
    val vendor: String? = null,
    val protocolName: String? = null,
    val protocolUrl: String? = null
)
