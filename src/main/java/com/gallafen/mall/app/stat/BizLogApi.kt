/*
 * Declares the MTOP POST endpoint that BizLogHelper uses to send business-log batches.
 */
package com.gallafen.mall.app.stat

import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2

interface BizLogApi {
    /**
     * report sends RequestParams2 as the request body and returns a Call that the caller must
     * enqueue or execute.
     */
    @MtopPost("mtop.jym.appserver.common.base64Log.report")
    @ApiVersion("1.0")
    fun report(@Body data: RequestParams2): Call<DiabloDataResult<String>>
}
