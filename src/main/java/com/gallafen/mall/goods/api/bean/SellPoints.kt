/*
 * Holds one optional sell-point text; @JvmOverloads also gives Java a no-argument constructor.
 */
package com.gallafen.mall.goods.api.bean

data class SellPoints @JvmOverloads constructor(

	var desc: String? = null

)
