/*
 * Holds two nullable extras, a float-ball bean and a raw fastjson object, both null until
 * assigned.
 */
package com.gallafen.mall.goodslist3.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.JSONObject
import com.gallafen.operation.api.FloatBallBean

@Keep
class GoodsSearchExtData {
    var feedbackEntrance: FloatBallBean? = null
    var hotCategoryCondition: JSONObject? = null
}
