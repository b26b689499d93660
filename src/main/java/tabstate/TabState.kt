package tabstate

import com.gallafen.mall.goodslist3.bean.GoodsListParams3

/**
 * One category tab in GoodsListTabStateViewModel: its params, the filter snapshot prepared for
 * the option page, and the result that page hands back, read once.
 */
class TabState(
    var params: GoodsListParams3,
    var filterSnapshot: FilterSnapshot? = null,
    var result: TabResult? = null
)
