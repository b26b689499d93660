package com.r2.diablo.sdk.unified_account.export.entity

import androidx.annotation.Keep

/**
 * 实人认证信息
 */
@Keep
class AccountRealPersonInfo {
    /**
     * true：表示通过实人认证
     * false：表示未通过或未认证，需要引导去实人认证
     */
    var realPersonStatus: Boolean? = null
}
