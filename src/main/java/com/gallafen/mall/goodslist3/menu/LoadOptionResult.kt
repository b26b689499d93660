/*
 * Fetches the option info for one category through the view model's mGoodsListMenuApi and converts
 * the reply into a ResponseResult. It logs the category and refreshOnly first. Like the other
 * hooked functions, it hands the whole call to the hotfix hook when that hook supports it.
 */
package com.gallafen.mall.goodslist3.menu

import applog.Logger3
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.menu.bean.SearchConditionInfo
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import request.RequestParams2

// Hotfix hook; stays null unless a patch is installed.
@Transient
private var surgeonFlag: ISurgeon? = null

suspend fun GoodsListMenuViewModel3.loadOptionResult(
    requestContext: Triple<Long, Long, Long>,
    refreshOnly: Boolean,
): ResponseResult<DiabloDataResult<SearchConditionInfo>> {
    if (InstrumentAPI.support(surgeonFlag, "1323590534")) {
        return surgeonFlag!!.`surgeon$dispatch`("1323590534", arrayOf<Any?>(this, requestContext, refreshOnly)) as ResponseResult<DiabloDataResult<SearchConditionInfo>>
    }
    Logger3.log("GoodsListMenuViewModel3 loadOption categoryId = ${requestContext.second}, refreshOnly = $refreshOnly")
    // The triple's first element is sent as gameId and its second as promotionCategoryId; for
    // example, Triple(12, 34, 56) sends gameId=12 and promotionCategoryId=34. ruleVersion is fixed
    // at 3.
    return ResponseConverter.convert(
        mGoodsListMenuApi.getOptionInfo(
            RequestParams2.newBuilder()
                .put("promotionCategoryId", requestContext.second)
                .put("ruleVersion", 3)
                .put("gameId", requestContext.first)
                .put("selectId", "")
                .build()
        )
    )
}
