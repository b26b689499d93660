/*
 * Holds one action button's text, link, id and clickable flag; every field starts null.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
class RecycleExpiredButton {
    /** 按钮文案 */
    var text: String? = null

    /** 按钮跳转链接 */
    var url: String? = null

    /** 按钮标识 */
    var id: String? = null

    /** 按钮是否可点击 */
    var clickable: Boolean? = null
}
