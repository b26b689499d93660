/*
 * Declares suspend Mtop POST calls for a seller audit that cancels fulfillment, read confirmation,
 * loading a user's submitted evidence, and fetching and validating ID card number info for
 * contracts. Each call posts a RequestParams2 body at version 1.0 with the UseWua annotation and
 * returns an ApiResponse around a DiabloDataResult. Unlike IMAPI, none of these calls is annotated
 * NeedLogin.
 */
package com.gallafen.mall.im.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.im.bean.UserSubmitEvidenceInfoRspDTO
import com.gallafen.mall.im.dialog.contract.VerifyIdCardNoInfoDTO
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import response.ApiResponse
import request.RequestParams2 as MtopRequestBuilder

interface IMCardAPI {

    /**
     * The Boolean payload reports the outcome of the cancel request.
     */
    @MtopPost("mtop.jym.fulfillment.general.op.sellerAuditCancelFulfillment")
    @UseWua
    @ApiVersion("1.0")
    suspend fun sellerAuditCancelFulfillment(
        @Body data: MtopRequestBuilder
    ): ApiResponse<DiabloDataResult<Boolean>>

    @MtopPost("mtop.jym.fulfillment.general.im.confirm.read")
    @UseWua
    @ApiVersion("1.0")
    suspend fun confirmRead(
        @Body data: MtopRequestBuilder
    ): ApiResponse<DiabloDataResult<String>>

    /**
     * The payload is a UserSubmitEvidenceInfoRspDTO.
     */
    @MtopPost("mtop.com.jym.service.center.evidence.getUserSubmitEvidenceInfo")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getUserSubmitEvidenceInfo(
        @Body data: MtopRequestBuilder
    ): ApiResponse<DiabloDataResult<UserSubmitEvidenceInfoRspDTO>>

    /**
     * The payload type comes from the dialog contract package.
     */
    @MtopPost("mtop.jym.member.biz.contract.getVerifyIdCardNoInfo")
    @UseWua
    @ApiVersion("1.0")
    suspend fun getVerifyIdCardNoInfo(
        @Body data: MtopRequestBuilder
    ): ApiResponse<DiabloDataResult<VerifyIdCardNoInfoDTO>>

    /**
     * This call returns a Boolean, while getVerifyIdCardNoInfo returns a DTO.
     */
    @MtopPost("mtop.jym.member.biz.contract.validSignUserIdCardNo")
    @UseWua
    @ApiVersion("1.0")
    suspend fun validSignUserIdCardNo(
        @Body data: MtopRequestBuilder
    ): ApiResponse<DiabloDataResult<Boolean>>
}
