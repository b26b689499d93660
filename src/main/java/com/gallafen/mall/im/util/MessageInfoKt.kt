/*
 * Checks whether a message's data type marks it as a common-function card.
 */
package com.gallafen.mall.im.util

import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo

fun MessageInfo.isCustomCommonFunctionCard(): Boolean {
    return this.dataType == "custom_common_function_card"
}
