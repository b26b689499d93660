/*
 * Declares the favorites backend calls as suspend functions, each bound by annotations to one mtop
 * POST endpoint at API version 1.0 and taking a single RequestParams2 body. FavoriteRepository
 * builds the request bodies and calls these methods. Callers get back an ApiResponse wrapping a
 * DiabloDataResult.
 */
package com.gallafen.mall.favorite

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.favorite.model.BannerInfoDTO
import com.gallafen.mall.favorite.model.FavGoodsResult
import com.gallafen.mall.favorite.model.FavListResult
import com.gallafen.mall.favorite.model.FavTabNumResult
import com.gallafen.mall.favorite.model.ShopListBean
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

/**
 * Two calls return a FavListResult: the goods list and the shop list. Their results are nullable
 * at the ApiResponse payload, the DiabloDataResult content and the list item type, so callers must
 * null-check each layer before reading items.
 */
interface FavoriteApi {


    //获取店铺列表
    @MtopPost(
        "mtop.jym.member.biz.favorite.shop.user.list")
    @UseWua
    @ApiVersion("1.0")
    suspend fun fetchShopFavorites(@Body data: RequestParams2): ApiResponse<DiabloDataResult<FavListResult<ShopListBean?>?>?>

    /**
     * 标记收藏商品已查看
     */
    @MtopPost(
        "mtop.jym.member.biz.favorite.goods.seen")
    /**
     * The body may carry no fields at all; the repository sends an empty RequestParams2 here.
     */
    @UseWua
    @ApiVersion("1.0")
    suspend fun markGoodsSeen(@Body data: RequestParams2): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * 获取收藏的商品数据
     */
    @MtopPost(
        "mtop.jym.member.biz.favorite.goods.user.list")
    @UseWua
    @ApiVersion("1.0")
    suspend fun fetchFavGoods(@Body data: RequestParams2): ApiResponse<DiabloDataResult<FavListResult<FavGoodsResult?>?>?>


    //取消收藏商品
    @MtopPost(
        "mtop.jym.member.biz.favorite.goods.remove")
    /**
     * The goods ids are read from the body under the key goodsIdList, which
     * FavoriteRepository.removeGoods supplies.
     */
    @UseWua
    @ApiVersion("1.0")
    suspend fun removeGoods(@Body data: RequestParams2): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * 取消关注店铺
     */
    @MtopPost(
        "mtop.jym.member.biz.favorite.shop.delete")
    /**
     * The seller ids are read from the body under the key sellerIdList, which
     * FavoriteRepository.removeShops supplies.
     */
    @UseWua
    @ApiVersion("1.0")
    suspend fun removeShops(@Body data: RequestParams2): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * 获取bannerInfo
     */
    @MtopPost(
        "mtop.jym.member.biz.favorite.page.getFavoritePageBannerInfo")
    @UseWua
    @ApiVersion("1.0")
    suspend fun fetchBannerInfo(@Body data: RequestParams2): ApiResponse<DiabloDataResult<BannerInfoDTO>>

    /**
     * 获取tabNum
     */
    @MtopPost(
        "mtop.jym.member.biz.favorite.page.get")
    /**
     * The result is typed FavTabNumResult, the type that carries the per-tab counts.
     */
    @UseWua
    @ApiVersion("1.0")
    suspend fun fetchFavTabNum(@Body data: RequestParams2): ApiResponse<DiabloDataResult<FavTabNumResult>>

    /**
     * 清空全部收藏的物品
     */
    @MtopPost(
        "mtop.jym.member.biz.favorite.goods.user.delete.all")
    @UseWua
    @ApiVersion("1.0")
    suspend fun clearAllGoods(@Body data: RequestParams2): ApiResponse<DiabloDataResult<Boolean>>
}
