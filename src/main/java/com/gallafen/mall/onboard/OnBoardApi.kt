/*
 * Declares suspend Mtop POST endpoints for onboarding: buyer search, game choice, hot games and
 * the game-select gray result. Each call takes a RequestParams2 body, uses version 1.0 with the
 * UseWua annotation, and returns an ApiResponse. The three read calls wrap their data in
 * DiabloDataResult, while the choice call returns a plain string.
 */
package com.gallafen.mall.onboard

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.onboard.model.HotGameData
import com.gallafen.mall.onboard.model.OnBoardSearchResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

interface OnBoardApi {

    // 搜索游戏买家
    @MtopPost("mtop.com.jym.layout.hsf.game.buyer.search")
    @ApiVersion("1.0")
    @UseWua
    suspend fun searchGameBuyers(
        @Body data: RequestParams2,
    ): ApiResponse<DiabloDataResult<OnBoardSearchResult>>

    /**
     * SelectedGameManager calls this after every save, with the gameIds JSON array as the body.
     */
    @MtopPost("mtop.jym.appserver.user.guide.game.choose")
    @ApiVersion("1.0")
    @UseWua
    suspend fun chooseGames(
        @Body data: RequestParams2,
    ): ApiResponse<String>


    @MtopPost("mtop.com.jym.layout.hsf.game.hot.get")
    @ApiVersion("1.0")
    @UseWua
    suspend fun getHotGames(
        @Body data: RequestParams2,
    ): ApiResponse<DiabloDataResult<HotGameData>>

    /**
     * This is the only call whose body has a default, an empty built RequestParams2, so callers
     * may pass nothing.
     */
    @MtopPost("mtop.com.jym.layout.hsf.gray.getgameselectpagegrayresult")
    @ApiVersion("1.0")
    @UseWua
    suspend fun getGrayInfo(
        @Body data: RequestParams2 = RequestParams2.builder().build(),
    ): ApiResponse<DiabloDataResult<GrayInfo>>


}
