package tabstate

import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.GoodsOptionResult

/**
 * What an option page hands back to its category tab through GoodsListTabStateViewModel.
 */
sealed class TabResult {
    /** The filters chosen on the option page and the keyword typed in its search bar. */
    class ListResult(val optionResult: GoodsOptionResult, val keyword: String?) : TabResult()

    /** Params to apply as they are, e.g. a subscription's filters chosen again. */
    class ParamsResult(val params: GoodsListParams3, val needRefreshFilter: Boolean) : TabResult()
}
