/*
 * Serializable holder for a message id and a creation time, both nullable.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class AtMsgCardUserExtension : Serializable {
    var msgId: String? = null
    var createAt: Long? = null
}
