/*
 * Game entry with ids, name and icon; only publishUrl can be reassigned after construction.
 */
package com.gallafen.mall.seller.bean

import androidx.annotation.Keep

@Keep
data class SellerGame @JvmOverloads constructor(
        val gameId: String? = null,
        val oldGameId: String? = null,
        val name: String? = null,
        val iconUrl: String? = null,
        var publishUrl: String? = null
)
