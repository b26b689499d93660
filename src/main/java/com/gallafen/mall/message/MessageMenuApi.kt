/*
 * Declares a suspend MTOP POST endpoint, version 1.0, that fetches the IM message menu list as a
 * MessageMenuResponse inside the response wrappers.
 */
package com.gallafen.mall.message

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.message.model.MessageMenuResponse
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

interface MessageMenuApi {

    @MtopPost("mtop.jym.imserver.im.getImMsgListPage")
    @ApiVersion("1.0")
    suspend fun getMessageMenuList(@Body data: RequestParams2 = RequestParams2.create().build())
            : ApiResponse<DiabloDataResult<MessageMenuResponse>>
}
