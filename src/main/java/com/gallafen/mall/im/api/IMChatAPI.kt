/*
 * Declares the chat screen's server calls as suspend functions, so each one must be called from a
 * coroutine. Each call posts a request body built by the caller to the mtop API named in its
 * @MtopPost, at the version in @ApiVersion. It returns the reply as an ApiResponse around a
 * DiabloDataResult, and the generic argument gives the payload type. The interface keeps no state
 * and needs no call order. Which parameters an endpoint expects is decided only where the
 * MtopRequestBuilder is filled in, not here.
 */
package com.gallafen.mall.im.api

import com.alibaba.fastjson.JSONObject
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.im.bean.ChatTitleInfo
import com.gallafen.mall.im.bean.ConvFulfillmentOrderCardDTO
import com.gallafen.mall.im.bean.ConvFulfillmentTipsResultDTO
import com.gallafen.mall.im.bean.FlowProcessDTO
import com.gallafen.mall.im.bean.GroupConversationDTO
import com.gallafen.mall.im.bean.GroupMemberSilenceInfoDTO
import com.gallafen.mall.im.bean.SendMessageStatusDTO
import com.gallafen.mall.im.bean.ServerChatInfo
import com.gallafen.mall.im.bean.UrlWhitelistDto
import com.gallafen.mall.im.bean.UserInfoDTO
import com.gallafen.mall.im.bean.emoji.EmojiInfo
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.MtopPost
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra.UseWua
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.ApiVersion
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method.NeedLogin
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param.Body
import response.ApiResponse
import request.RequestParams2 as MtopRequestBuilder

/**
 * Every method takes the same MtopRequestBuilder type, so the compiler cannot check that a body
 * carries the keys its endpoint needs.
 */
interface IMChatAPI {

    /**
     * Fetches the conversation record from the server as ServerChatInfo.
     */
    @MtopPost("mtop.com.jym.imserver.IMPaasConversation.getConversation")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getServerChatInfo(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<ServerChatInfo>>

    /**
     * Returns ChatTitleInfo, the same payload type as getChatTitleInfo, so both replies are read
     * through the same nullable fields.
     */
    @MtopPost("mtop.jym.insurance.application.buyer.insurance.packinfo.get")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getBuyerInsuranceAvailablePackageInfo(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<ChatTitleInfo>>

    /**
     * This is the only call here at API version 2.0, and every other call uses 1.0.
     */
    @MtopPost("mtop.com.jym.imserver.core.IMPaasMsg.canSendMsgByMiddle")
    @UseWua
    @NeedLogin
    @ApiVersion("2.0")
    suspend fun checkSendMessageStatus(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<SendMessageStatusDTO>>

    /**
     * Shares ChatTitleInfo with getBuyerInsuranceAvailablePackageInfo, so a change to that bean
     * affects both calls.
     */
    @MtopPost("mtop.jym.imserver.presale.conversation.title.get")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getChatTitleInfo(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<ChatTitleInfo>>

    /**
     * 获得绿幕块所有信息
     */
    @MtopPost("mtop.jym.imserver.presale.conversation.top.card.get")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getConversationDetail(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<List<ChatTopBannerTypeBean>>>

    /**
     * The payload is a Boolean wrapped in DiabloDataResult, not a bare value.
     */
    @MtopPost("mtop.jym.imserver.im.cleanAtMsgStatus")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun cleanAtMsgStatus(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * Looks up one group conversation by the cid given in the body.
     */
    @MtopPost("mtop.jym.imserver.im.getGroupConversationByCid")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getGroupConversationByCid(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<GroupConversationDTO>>

    /**
     * The method name differs from the endpoint name, so search by the mtop string when matching
     * server logs.
     */
    @MtopPost("mtop.jym.imserver.impaas.biz.checkAndConvertUrlMessage")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun checkUrlIsWhitelist(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<UrlWhitelistDto>>

    @MtopPost("mtop.jym.imserver.im.getEnterImPopupMsg")
    @ApiVersion("1.0")
    suspend fun getEnterImPopupMsg(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<JSONObject>>

    @MtopPost("mtop.jym.imserver.im.getIconList")
    @ApiVersion("1.0")
    suspend fun getEmoticonList(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<List<EmojiInfo>>>


    /**
     * Asks the server to send a goods card message, and the reply payload is a String.
     */
    @MtopPost("mtop.jym.imserver.presale.goods.card.send")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun requestServerSendGoodsMessage(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<String>>


    /**
     * 履约流程
     */
    @MtopPost("mtop.jym.fulfillment.general.flow.getConvFulfillmentTips")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getConvFulfillmentTips(@Body data: MtopRequestBuilder): ApiResponse<
            DiabloDataResult<ConvFulfillmentTipsResultDTO>>

    /**
     * 获取对端会话列表
     */
    @MtopPost("mtop.jym.imserver.im.getDialogUserInfoList")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getDialogUserInfoList(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<List<UserInfoDTO>>>

    /**
     * 查询卡片修改扩展
     */
    @MtopPost("mtop.jym.fulfillment.general.flow.op.card.extInfo")
    @ApiVersion("1.0")
    suspend fun queryFulfillmentCardFlowExtInfo(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<String>>

    /**
     * Pairs with cancelPullBlack below. Both hit the same service and return a Boolean payload.
     */
    @MtopPost("mtop.com.jym.imserver.core.IMPaasUserHSFService.pullBlack")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun pullBlack(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * 取消拉黑
     */
    @MtopPost("mtop.com.jym.imserver.core.IMPaasUserHSFService.cancelPullBlack")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun cancelPullBlack(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<Boolean>>

    /**
     * 埋点事件上报接口
     */
    @MtopPost("mtop.com.jym.imserver.user.biz.send.event")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun sendReportEvent(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<String>>


    /**
     * 校验接收者是否在黑名单列表
     */
    @MtopPost("mtop.jym.appserver.user.checkReceiverInBlackList")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun checkReceiverInBlackList(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<String>>

    /**
     * The endpoint path says top card while the method name says fulfillment order card, and the
     * reply is ConvFulfillmentOrderCardDTO.
     */
    @MtopPost("mtop.jym.imserver.im.top.card.get")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getConvFulfillmentOrderCard(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<ConvFulfillmentOrderCardDTO>>

    /**
     * Reads the flow process for the top area as FlowProcessDTO.
     */
    @MtopPost("mtop.jym.imserver.im.top.flow.get")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getProcessNodeQuery(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<FlowProcessDTO>>

    /**
     * The endpoint is the bottom status bar, and its reply is parsed as GroupMemberSilenceInfoDTO.
     */
    @MtopPost("mtop.jym.imserver.im.bottom.statusbar.get")
    @UseWua
    @NeedLogin
    @ApiVersion("1.0")
    suspend fun getGroupMemSilenceInfo(@Body data: MtopRequestBuilder): ApiResponse<DiabloDataResult<GroupMemberSilenceInfoDTO>>


}
