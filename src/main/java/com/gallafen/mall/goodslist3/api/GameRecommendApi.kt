/*
 * Declares the two game-zone calls, a goods list and a home layout. Unlike the other interfaces
 * here, both use operation version 1.1. Both are marked @UseWua and post a RequestParams2 body
 * from a suspend function.
 */
package com.gallafen.mall.goodslist3.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.goodslist3.game.bean.GameRecHomeLayoutResult
import com.gallafen.mall.goodslist3.game.bean.GameRecommendResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

interface GameRecommendApi {
    @ApiVersion("1.1")
    @UseWua
    @MtopPost("mtop.com.jym.layout.hsf.gameZone.getGoodsList")
    suspend fun getGoodsList(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GameRecommendResult>>


    /**
     * This shares the gameZone operation prefix and the version with getGoodsList, but it returns
     * the layout result instead of a goods list.
     */
    @ApiVersion("1.1")
    @UseWua
    @MtopPost("mtop.com.jym.layout.hsf.gameZone.getHomeLayout")
    suspend fun getHomeLayout(@Body data: RequestParams2): ApiResponse<DiabloDataResult<GameRecHomeLayoutResult>>
}
