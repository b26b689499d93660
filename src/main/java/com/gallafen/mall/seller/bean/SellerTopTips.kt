/*
 * Pairs an icon string with description text, and both start as null.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
class SellerTopTips {
    var icon: String? = null
    var desc: String? = null
}
