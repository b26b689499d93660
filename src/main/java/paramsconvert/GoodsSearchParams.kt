package paramsconvert

import com.gallafen.mall.goodslist3.bean.GoodsListParams3

/**
 * The params one search request is built from: a copy of the list's params, so that the request
 * (trace id, keywords of a command search) changes nothing in the params the screen holds.
 */
fun GoodsListParams3.toGoodsSearchParamsBean(): GoodsListParams3 = copy()
