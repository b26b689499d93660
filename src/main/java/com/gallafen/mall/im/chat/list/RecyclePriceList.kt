/*
 * Five nullable string fields, all null by default, in a mutable holder retained by @Keep.
 */
package com.gallafen.mall.im.chat.list

import androidx.annotation.Keep

@Keep
class RecyclePriceList {
    var color: String? = null

    var label: String? = null

    var tips: String? = null

    var tipsIcon: String? = null

    var value: String? = null

}
