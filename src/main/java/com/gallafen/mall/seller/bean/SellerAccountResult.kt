/*
 * Mutable seller account list with image and URL settings; every property starts null.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
class SellerAccountResult {
    var sellAccountInfoList: List<SellerAccount>? = null
    var backGroundImageUrl: String? = null
    var moreAccountUrl: String? = null
    /**
     * Nullable, so an unset value stays distinct from false.
     */
    var isShowNewGray: Boolean? = null
}
