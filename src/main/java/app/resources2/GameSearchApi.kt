/*
 * Declares the search-page backend calls as suspend functions for an Mtop Retrofit-style client.
 * Each method is annotated to POST to one named Mtop API at version 1.0 with the UseWua flag, and
 * takes a RequestParams2 body. Each yields an ApiResponse wrapping a DiabloDataResult of the
 * page-specific model. Callers build the body with RequestParams2.createBuilder() and must call
 * from a coroutine. Two methods return GameSearchResult but target different APIs, whose names
 * differ by seller and buyer.
 */
package app.resources2

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.search.comprehensive.bean.PrejudgementRespone
import com.gallafen.mall.search.model.GameSearchResult
import com.gallafen.mall.search.model.RecommendSearchResult
import com.gallafen.mall.search.model.SuggestionResult
import com.gallafen.mall.ui.banner.model.CommonBannerInfo
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

/**
 * Method bodies come from the client that turns these annotations into requests. Only recBanner
 * has a default argument, an empty built RequestParams2, so it can be called with no arguments.
 */
interface GameSearchApi {
    // 搜索
    @MtopPost("mtop.jym.appserver.seller.game.search")
    @UseWua
    @ApiVersion("1.0")
    suspend fun searchGames(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GameSearchResult>>

    // 加载热门游戏推荐
    @MtopPost("mtop.jym.jymgoods.goods.list.search.hotgame.v2")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getHotRecommend(
        @Body requestBody: RequestParams2
    ): ApiResponse<DiabloDataResult<RecommendSearchResult>>

    // 加载搜索前置信息
    @MtopPost("mtop.com.jym.layout.hsf.game.qp.get")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getPrejudgement(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<PrejudgementRespone>>

    // 获取联想词
    @MtopPost("mtop.com.jym.layout.hsf.goodslist.search.suggestion.get")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getSuggestions(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<SuggestionResult>>

    // 加载搜索页面的Banner
    @MtopPost("mtop.jym.appserver.goods.search.banner")
    @UseWua
    @ApiVersion("1.0")
    suspend fun recBanner(
        @Body requestBody: RequestParams2 = RequestParams2.createBuilder().build()
    ): ApiResponse<DiabloDataResult<List<CommonBannerInfo>>>

    // 搜索
    @MtopPost("mtop.com.jym.layout.hsf.game.buyer.search")
    @UseWua
    @ApiVersion("1.0")
    suspend fun searchBuyerGames(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GameSearchResult>>

    // 加载推荐搜索
    @MtopPost("mtop.jym.appserver.goods.search.hotkey.v2")
    @UseWua
    @ApiVersion("1.0")
    suspend fun loadRecommend(@Body data: RequestParams2): ApiResponse<DiabloDataResult<RecommendSearchResult>>
}
