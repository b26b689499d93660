package com.gallafen.upgrade

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.upgrade.bean.UpgradeBean
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

/**
 * 升级检查 API
 */
interface UpgradeApi {

    /**
     * 检查是否需要升级
     *
     * @param param 请求参数
     */
    @MtopPost("mtop.jym.appserver.common.upgrade.check")
    @ApiVersion("3.0")
    suspend fun checkUpgrade(@Body param: RequestParams2): ApiResponse<DiabloDataResult<UpgradeBean?>>
}
