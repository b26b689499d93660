package goodsparams

import com.gallafen.mall.goodslist3.bean.GoodsListParams3

/**
 * The params a goods list starts with, read from its arguments (or its saved tab state): a copy
 * the list's view model may change, or default params when there are none.
 */
fun GoodsListParams3?.bundleToParams(): GoodsListParams3 = this?.copy() ?: GoodsListParams3()
