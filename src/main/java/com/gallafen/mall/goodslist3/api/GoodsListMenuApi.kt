/*
 * Declares the goods-list condition calls: sort and condition options, hot and price conditions,
 * server and client lists, a count estimate, the initial page, recent searches, search
 * subscriptions, a notify flag and categories. Each is a suspend function marked @UseWua that
 * posts a RequestParams2 body. All use version 1.0 except getServerClientInfo, which uses 2.0.
 * Most return data wrapped in ApiResponse and DiabloDataResult.
 */
package com.gallafen.mall.goodslist3.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.bean.GameIndexCategoryResponseV2
import com.gallafen.mall.goodslist3.bean.GoodsFlatClientInfo
import com.gallafen.mall.goodslist3.bean.HotConditionResult
import com.gallafen.mall.goodslist3.bean.initial.GoodsListInitialInfo
import com.gallafen.mall.goodslist3.menu.bean.GoodsClientBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsEstimate
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchConditionRecord
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeDTO
import com.gallafen.mall.goodslist3.menu.bean.GoodsListSearchSubscribeResultDTO
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.bean.GoodsServerGroupInfo
import com.gallafen.mall.goodslist3.menu.bean.GoodsSortBean
import com.gallafen.mall.goodslist3.menu.bean.SearchCondition
import com.gallafen.mall.goodslist3.menu.bean.SearchConditionInfo
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

interface GoodsListMenuApi {
    /**
     * 获取筛选栏，含排序栏配置
     * mtop.jym.jymgoods.goods.list.getSearchSort
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.jymgoods.goods.list.getSearchSort")
    suspend fun getSortInfo(@Body data: RequestParams2): ApiResponse<DiabloDataResult<List<GoodsSortBean>>>

    /**
     * The V2 condition operation returns one SearchConditionInfo, whereas getSortInfo returns a
     * list of GoodsSortBean.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.jymgoods.goods.list.getSearchConditionV2")
    suspend fun getOptionInfo(@Body data: RequestParams2): ApiResponse<DiabloDataResult<SearchConditionInfo>>

    /**
     * 获取热门商品配置项列表
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.appserver.category.hot.condition.get.v2")
    suspend fun getHotOptionInfo(@Body data: RequestParams2): ApiResponse<DiabloDataResult<HotConditionResult>>


    /**
     * Servers come grouped in one GoodsServerGroupInfo, unlike getServerInfo and searchServer
     * below, which return flat lists of GoodsServerBean.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.com.jym.layout.hsf.condition.getServerList")
    suspend fun getConditionServerList(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GoodsServerGroupInfo>>

    /**
     * This returns a GoodsEstimate for the posted body and does not return the goods themselves.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.com.jym.layout.hsf.condition.estimateGoodsCount")
    suspend fun estimateGoodsCount(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GoodsEstimate>>

    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.com.jym.layout.hsf.goodslist.getUnifiedGoodsList")
    suspend fun getUnifiedGoodsList(@Body data: RequestParams2)

    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.com.jym.layout.hsf.goodslist.getInitialGoodsListPage")
    suspend fun getInitialGoodsListPage(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GoodsListInitialInfo>>

    /**
     * This returns a single SearchCondition rather than the SearchConditionInfo that getOptionInfo
     * returns.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.jymgoods.goods.list.getPriceCondition")
    suspend fun getPriceOptionInfo(@Body data: RequestParams2): ApiResponse<DiabloDataResult<SearchCondition>>

    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.appserver.category.filter.server.get")
    suspend fun getServerInfo(@Body data: RequestParams2): ApiResponse<DiabloDataResult<List<GoodsServerBean>>>

    /**
     * This returns the same List<GoodsServerBean> type as getServerInfo, but from the
     * getByCondition operation.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.appserver.category.filter.server.getByCondition")
    suspend fun searchServer(@Body data: RequestParams2): ApiResponse<DiabloDataResult<List<GoodsServerBean>>>

    /**
     * This is the only call in this interface at version 2.0. It returns a single GoodsClientBean,
     * while getFlatClientList returns a list of GoodsFlatClientInfo from a separate ext operation.
     */
    @ApiVersion("2.0")
    @UseWua
    @MtopPost("mtop.jym.jymgoods.goods.list.getClientList")
    suspend fun getServerClientInfo(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GoodsClientBean>>

    /**
     * 最近一次搜索条件
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.member.biz.goodslistsearch.recent")
    suspend fun recentSearch(@Body data: RequestParams2): ApiResponse<DiabloDataResult<List<GoodsListSearchConditionRecord>>>

    /**
     * 搜索条件订阅
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.member.biz.subscribe.goodsListSearch")
    suspend fun subscribe(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GoodsListSearchSubscribeResultDTO>>

    /**
     * This returns the same GoodsListSearchSubscribeResultDTO as subscribe, so one result handler
     * can serve both subscribing and cancelling.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.member.biz.subscribe.goodsListSearch.cancel")
    suspend fun cancelSubscribe(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GoodsListSearchSubscribeResultDTO>>

    /**
     * Entries come as GoodsListSearchSubscribeDTO, a different type from the result DTO that
     * subscribe and cancelSubscribe return.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.member.biz.subscribe.goodsListSearch.list")
    suspend fun listSubscribe(@Body data: RequestParams2): ApiResponse<DiabloDataResult<List<GoodsListSearchSubscribeDTO>>>

    /**
     * The data is only a Boolean flag and carries no goods.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.member.biz.favorite.goods.getNotifyWithoutGoods")
    suspend fun getNotifyWithoutGoods(@Body data: RequestParams2): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * This posts to a gameZone operation, the same prefix that GameRecommendApi uses, although it
     * is declared in this interface.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.com.jym.layout.hsf.gameZone.getCategoryList")
    suspend fun getCategoryList(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GameIndexCategoryResponseV2>>


    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.jymgoods.goods.list.ext.getClientList")
    suspend fun getFlatClientList(@Body data: RequestParams2): ApiResponse<DiabloDataResult<List<GoodsFlatClientInfo>>>
}
