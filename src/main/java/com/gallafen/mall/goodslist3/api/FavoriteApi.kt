/*
 * Declares the three favorite-goods calls: add, existence check and remove. Each is a suspend
 * function marked @UseWua that posts a RequestParams2 body to a version 1.0 operation and returns
 * its data inside ApiResponse and DiabloDataResult.
 */
package com.gallafen.mall.goodslist3.api

import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

interface FavoriteApi {
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.member.biz.favorite.goods.add")
    suspend fun addFavoriteGoods(@Body data: RequestParams2): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * The data is a map of String keys to Boolean flags, not the single Boolean that the add and
     * remove calls return.
     */
    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.member.biz.favorite.goods.user.exsit")
    suspend fun isFavoriteGoods(@Body data: RequestParams2): ApiResponse<DiabloDataResult<Map<String,Boolean>>>

    @ApiVersion("1.0")
    @UseWua
    @MtopPost("mtop.jym.member.biz.favorite.goods.remove")
    suspend fun removeFavoriteGoods(@Body data: RequestParams2): ApiResponse<DiabloDataResult<Boolean>>
}
