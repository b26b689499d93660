/*
 * A mutable holder whose three fields all start null, so a field the response lacks stays null.
 */
package com.gallafen.mall.im.dialog.contract

import androidx.annotation.Keep

/**
 * Result of mtop.jym.member.biz.contract.getVerifyIdCardNoInfo.
 */
@Keep
class VerifyIdCardNoInfoDTO {
    var needVerifyIdCard: Boolean? = null
    var desensitizatedRealName: String? = null
    var signUrl: String? = null
}
