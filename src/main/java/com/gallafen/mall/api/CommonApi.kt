/*
 * Declares the suspend network calls for fulfillment flows, refunds, evaluations, publishing
 * checks, disputes, account changes and home layout resources. Each method posts its single
 * RequestParams2 body to the MTOP API named in its MtopPost annotation, at the version given by
 * ApiVersion. Most of them wrap the payload as ApiResponse<DiabloDataResult<T>>. The methods
 * differ only in their annotations and result types, so a caller must check which wrapper, and
 * which of UseWua and NeedLogin, a given call carries.
 */
package com.gallafen.mall.api

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.bean.FloatingBallDTO
import com.gallafen.mall.bean.ResResult
import com.gallafen.mall.bean.response.ClickPullUpInfoResponse
import com.gallafen.mall.bean.response.SkinConfig
import com.gallafen.mall.ui.dialog.account_transfer.ChangeJGameAccountResponse
import com.gallafen.mall.ui.dialog.account_transfer.RebindResultDTO
import com.gallafen.mall.ui.dialog.evaluation.EvaluationArggDTO
import com.gallafen.mall.ui.dialog.publish.PublishDTO
import com.gallafen.mall.ui.dialog.purchase.CancelFulfillmentIMCardInfoDTO
import com.gallafen.mall.ui.dialog.purchase.RefundReasonQueryRspDTO
import com.gallafen.mall.ui.dialog.refund.ApplyRefundInConvCardRspDTO
import com.gallafen.mall.ui.dialog.report.DisputeOption
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import request.RequestParams2
import response.ApiResponse

/**
 * Every method is a suspend function, so it can only be called from a coroutine. None has default
 * parameters, so the caller builds every RequestParams2 body itself.
 */
interface CommonApi {

    /**
     * 发送验证码接口
     */
    @MtopPost("mtop.jym.fulfillment.general.flow.send.captcha")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun sendCaptcha(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<String>>


    /**
     * 换绑细节确认
     */
    @MtopPost("mtop.jym.fulfillment.general.flow.trigger.rebind")
    @UseWua
    @ApiVersion("1.0")
    suspend fun triggerRebind(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<RebindResultDTO>>

    /**
     * The blank line before the function does not detach these annotations; they still apply to
     * queryRefundReason, which carries both UseWua and NeedLogin and returns a
     * RefundReasonQueryRspDTO inside DiabloDataResult.
     */
    @MtopPost("mtop.jym.fulfillment.general.flow.refund.reason.query")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")

    suspend fun queryRefundReason(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<RefundReasonQueryRspDTO>>

    /**
     * 云游戏获取售后原因
     */
    @MtopPost("mtop.jym.fulfillment.general.flow.cloudgame.imcard.cp.query")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun queryCloudRefundReason(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<CancelFulfillmentIMCardInfoDTO>>

    /**
     * 对话卡片内申请售后
     */
    @MtopPost("mtop.com.jym.service.center.sales.applyRefundInConvCard")
    @UseWua
    @ApiVersion("1.0")
    suspend fun applyRefundInConvCard(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<ApplyRefundInConvCardRspDTO>>

    /**
     * 确认购买
     */
    @MtopPost("mtop.jym.fulfillment.general.flow.inspect.confirm.purchase")
    @UseWua
    @ApiVersion("1.0")
    suspend fun confirmPurchaseMtop(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * 评价
     */
    @MtopPost("mtop.jym.member.biz.evaluation.submit")
    @UseWua
    @ApiVersion("1.0")
    suspend fun submitEvaluation(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<Boolean>>

    /**
     *评价查询
     */
    @MtopPost("mtop.jym.member.biz.evaluation.get")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getEvaluation(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<EvaluationArggDTO>>


    /**
     * The method name differs from the API path it posts to. Callers receive a PublishDTO, and the
     * call carries both UseWua and NeedLogin.
     */
    @MtopPost("mtop.jym.jymsell.item.publish.role.queryLingXiAccountGuide")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun publishRoleCheck(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<PublishDTO>>

    /**
     * This is one of the two methods without UseWua. Its payload is not wrapped in
     * DiabloDataResult, so callers read ClickPullUpInfoResponse directly from the ApiResponse.
     */
    @MtopPost("mtop.com.jym.marketing.activity.advertising.getClickPullUpInfo")
    @ApiVersion("1.0")
    suspend fun getClickPullUpInfo(
        @Body data: RequestParams2
    ): ApiResponse<ClickPullUpInfoResponse>


    /**
     *  提交取消订单的原因
     */
    @MtopPost("mtop.jym.fulfillment.general.flow.user.cancel.trade")
    @UseWua
    @ApiVersion("1.0")
    suspend fun submitCancelReason(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * This posts to an account-transfer SMS API, which is separate from the fulfillment-flow API
     * used by sendCaptcha. Both calls return a String inside DiabloDataResult and both carry
     * NeedLogin.
     */
    @MtopPost("mtop.jym.industry.accounttransfer.sms.send")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getSms(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<String>>

    /**
     *  获取悬浮球数据
     */
    @MtopPost("mtop.com.jym.layout.hsf.component.getFloatingBall")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getFloatingBall(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<FloatingBallDTO>>

    /**
     * This is the other method without UseWua. Its payload is wrapped in ResResult rather than
     * DiabloDataResult, so callers unpack the SkinConfig through a different wrapper from every
     * other call here.
     */
    @MtopPost("mtop.com.jym.layout.hsf.home.getResourcePkg")
    @ApiVersion("1.0")
    suspend fun getResourcePkg(
        @Body data: RequestParams2
    ): ApiResponse<ResResult<SkinConfig>>

    /**
     * Only this call and getDisputeOptions use API version 2.0, and neither of them carries
     * NeedLogin.
     */
    @MtopPost("mtop.jym.fulfillment.general.flow.jgame.account.change")
    @UseWua
    @ApiVersion("2.0")
    suspend fun submitAccountChange(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<ChangeJGameAccountResponse>>

    /**
     *  举报选项
     */
    @MtopPost("mtop.com.jym.security.core.getDisputeOptions")
    @UseWua
    @ApiVersion("2.0")
    suspend fun getDisputeOptions(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<List<DisputeOption>>>

    /**
     * 提交举报
     */
    @MtopPost("mtop.com.jym.security.core.addDisputeRecord")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun addDisputeRecord(
        @Body data: RequestParams2
    ): ApiResponse<DiabloDataResult<Boolean>>
}
