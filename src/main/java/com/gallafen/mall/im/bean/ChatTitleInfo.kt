/*
 * Holds chat title texts plus a seller-shop button label and link, all nullable.
 */
package com.gallafen.mall.im.bean

import androidx.annotation.Keep

@Keep
class ChatTitleInfo {
    var subtitle: String? = null
    var title: String? = null
    var sellerShopBtnTitle: String? = null
    var sellerShopUrl: String? = null

}
