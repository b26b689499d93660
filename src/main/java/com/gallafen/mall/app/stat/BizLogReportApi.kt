/*
 * Declares one MTOP endpoint, in the Retrofit style, that posts a caller-built request body to a
 * log report API and returns a Call wrapping a String result.
 */
package com.gallafen.mall.app.stat

import com.gallafen.common.mtop.DiabloDataResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.Call
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import ig.MtopRequestBuilder

interface BizLogReportApi {
    /**
     * The API name and version 1.0 are fixed here, so callers supply only the body.
     */
    @MtopPost("mtop.jym.appserver.common.base64Log.report")
    @ApiVersion("1.0")
    fun reportBase64Log(@Body data: MtopRequestBuilder): Call<DiabloDataResult<String>>
}
