package com.gallafen.mall.goodslist3.menu.bean

import androidx.annotation.Keep

/** The server's estimate of how many goods the chosen filter options match. */
@Keep
class GoodsEstimate {
    /** The count as shown in the confirm button, e.g. "1.2万件". */
    var countDesc: String? = null
    var isEmpty: Boolean = false
    /** The toast shown when nothing matches. */
    var emptyToast: String? = null
}
