package app.remote

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.privacymanage.RecommendState
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

/**
 * 推荐开关接口
 */
interface RecommendSwitchApi {
    /**
     * 获取推荐开关状态
     */
    @MtopPost("mtop.jym.appserver.user.getSwitchs")
    @ApiVersion("1.0")
    @UseWua
    suspend fun getRecommendSwitchState(@Body data: RequestParams2 = RequestParams2.createBuilder()  .build()):
            ApiResponse<DiabloDataResult<RecommendState>>

    /**
     * 改变推荐开关
     */
    @MtopPost("mtop.jym.appserver.user.updateSwitch")
    @ApiVersion("1.0")
    @UseWua
    suspend fun updateSwitch(@Body data: RequestParams2): ApiResponse<DiabloDataResult<Boolean>>
}
