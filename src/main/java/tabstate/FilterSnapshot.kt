package tabstate

import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.menu.GoodsOptionGuideArgs
import com.gallafen.mall.goodslist3.menu.bean.ConditionSetRespDTO
import com.gallafen.mall.goodslist3.menu.bean.RecommendCondition
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition

/**
 * The filter page's inputs for one category tab, copied when prepared so that later edits of the
 * list page do not reach the option page.
 */
data class FilterSnapshot(
    val params: GoodsListParams3,
    val optionList: List<SearchCondition>,
    val screeningOption: List<ConditionSetRespDTO>,
    val recommendConditionList: List<RecommendCondition>,
    val showConditionNavigation: Boolean,
    val searchConditionStyle: Int,
    val feedbackUrl: String?,
    val optionGuideArgs: GoodsOptionGuideArgs,
    val screeningOptionGuideKey: String?
)
