/*
 * Declares a suspend MTOP POST endpoint, version 1.0, that clears the system-message unread count
 * and returns a Boolean.
 */
package com.gallafen.mall.message

import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

interface ClearUnreadCountApi {

    /**
     * The caller builds the request body, and the Boolean sits inside both ApiResponse and
     * DiabloDataResult, so both layers must be unwrapped to read it.
     */
    @UseWua
    @MtopPost("mtop.jym.appserver.message.clearSysMesUnreadCount")
    @ApiVersion("1.0")
    suspend fun clearSysMessageUnreadCount(@Body data: RequestParams2)
            : ApiResponse<DiabloDataResult<Boolean>>
}
