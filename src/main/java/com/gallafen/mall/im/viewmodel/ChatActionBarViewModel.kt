/*
 * Backs the chat screen's action bar. It builds the overflow menu, tracks whether the peer is
 * blacklisted and whether the chat is muted, and loads the header data. loadChatAction must be
 * called first with a MessageModuleProxy. It stores the conversation and builds the menu. For a
 * group chat it then fetches the fulfillment order card and the process flow, and registers a
 * group listener that refetches them when the extensions change. For a one-to-one chat it fetches
 * the title info instead. All results reach the view through LiveData, and the blacklist and mute
 * toggles update in-memory flags and repost the menu.
 */
package com.gallafen.mall.im.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.base.uikit.menu.MenuItem2
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.export.IMSdk
import com.gallafen.gcmall.imsdk.export.api.IGroupModule
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.bean.AtMsgCardUserExtension
import com.gallafen.mall.im.bean.ChatTitleInfo
import com.gallafen.mall.im.bean.ConvFulfillmentOrderCardDTO
import com.gallafen.mall.im.bean.FlowProcessDTO
import com.gallafen.mall.im.bean.TodoMsgCardUserExtension
import com.gallafen.mall.im.chat.MessageModuleProxy
import com.gallafen.mall.im.manager.ConversationManager
import com.gallafen.mall.login.api.UserLoginHelper
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.JsonUtils
import callback2.Callback2
import request.RequestParams2
import response.ApiResponse
import im.GroupEventAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatActionBarViewModel : ViewModel(){
    /**
     * Posted by updateMenu. Group chats get only the mute entry, while other chats also get the
     * report and blacklist entries.
     */
    private val _menu = MutableLiveData<List<MenuItem2>>()
    val menu: LiveData<List<MenuItem2>> = _menu
    /**
     * Set in loadChatAction. Until then it is null, so updateMenu builds the non-group menu and
     * getPeerUid receives null.
     */
    private var conversationInfo: ConversationInfo? = null
    /**
     * Read once when the view model is created. The same uid picks the session both when the group
     * listener is added and when it is removed.
     */
    private val uid = UserLoginHelper.uid
    /**
     * Readable from outside but assigned only in loadChatAction.
     */
    var messageModuleProxy: MessageModuleProxy? = null
        private set
    private val _titleInfoLiveData = MutableLiveData<ApiResponse<DiabloDataResult<ChatTitleInfo>>>()
    val titleInfoLiveData: LiveData<ApiResponse<DiabloDataResult<ChatTitleInfo>>> = _titleInfoLiveData
    /**
     * 履约订单信息
     */
    private val _titleFulfillmentInfoLiveData =
        MutableLiveData<ApiResponse<DiabloDataResult<ConvFulfillmentOrderCardDTO>>>()
    val titleFulfillmentInfoLiveData: LiveData<ApiResponse<DiabloDataResult<ConvFulfillmentOrderCardDTO>>> =
        _titleFulfillmentInfoLiveData

    /**
     * Peer blacklist state. It is set by loadRelation and flipped after a successful toggle, and
     * it selects both the menu title and the request modifyBlacklistConversation sends.
     */
    private var blackName = false

    /**
     * Mute type. updateMenu treats only 1 as muted, while checkRemindConversation treats any
     * nonzero value as muted.
     */
    private var remindType = 0

    /**
     *流程查询
     */
    private val _flowProcessDTOData = MutableLiveData<FlowProcessDTO>()
    val flowProcessDTOData: LiveData<FlowProcessDTO> = _flowProcessDTOData

    /**
     * 查询群流程节点，并附带IM用户拓展参数中的待办卡片信息
     */
    private fun  getProcessNodeQuery(userExtension: Map<String, Any>?){
        // Does nothing until a proxy with a conversation is loaded. The request keys come from the
        // conversation extension, not from the userExtension argument.
        messageModuleProxy?.conversationInfo?.let { conv->
            viewModelScope.launch {
                val response = MtopServiceFactory.getService(IMChatAPI::class.java)
                    .getProcessNodeQuery(
                        RequestParams2.createBuilder()
                            .put("bizOrderId", conv.extension?.get("orderId"))
                            .put("bizId", conv.extension?.get("bizId"))
                            .put("bizType", conv.extension?.get("bizType"))
                            .build()
                    )
                val it = ResponseConverter.convert(response)
                val flowProcessInfo = if (it.isSuccess()) {
                    it.data?.result?:FlowProcessDTO()
                } else {
                    FlowProcessDTO()
                }
                /**
                 * 拼装LastTodoCardMsg的待办信息
                 */
                //im的用户拓展参数
                //解析待办卡片详情，并设置给数据
                flowProcessInfo.todoMsgCardUserExtension = JsonUtils.parseBean<TodoMsgCardUserExtension>(
                    userExtension?.get("jymBizKey|LastTodoCardMsg").toString(), TodoMsgCardUserExtension::class.java
                )
                // postValue lets this run from any coroutine thread, and observers receive only
                // the latest value.
                _flowProcessDTOData.postValue(flowProcessInfo )
            }
        }
    }

    /**
     * 加载黑名单状态与免打扰类型
     */
    private fun loadRelation(remindType:Int) {
        // The blacklist state is read synchronously from ConversationManager for the peer of the
        // stored conversation.
        blackName =
            ConversationManager.isBlacklisted(ConversationManager.getPeerUid(conversationInfo))
        this.remindType = remindType
        // Called after both flags are set so that both menu titles reflect the new state.
        updateMenu()
    }
    private fun updateMenu() {
        // Example: a group with remindType 1 gets the single entry "取消免打扰". A non-group chat with
        // blackName true gets three entries, ending with "解除黑名单".
        _menu.postValue(if (conversationInfo != null && conversationInfo?.isGroupChat == true ) {
            mutableListOf<MenuItem2>().apply {
                add(
                    MenuItem2(
                        title = if (remindType != 1) "消息免打扰" else "取消免打扰",
                        key = "disturb"
                    )
                )
            }
        } else {
            mutableListOf<MenuItem2>().apply {
                add(
                    MenuItem2(
                        title = if (remindType != 1) "消息免打扰" else "取消免打扰",
                        key = "disturb"
                    )
                )
                add(
                    MenuItem2(
                        title = "举报TA",
                        key = "report"
                    )
                )
                add(
                    MenuItem2(
                        title = if (blackName) "解除黑名单" else "加入黑名单",
                        selected = false,
                        key = "blacklist"
                    )
                )
            }
        })
    }

    /**
     * Sends pullBlack when blackName is false and cancelPullBlack when it is true. The callback is
     * invoked on the IO dispatcher.
     */
    fun modifyBlacklistConversation(callback: (msg:String)->Unit) {
        val uid = ConversationManager.getPeerUid(conversationInfo)
        val requestData = RequestParams2.createBuilder().put("toUid", uid).build()
        viewModelScope.launch (Dispatchers.IO){
            val responseExt = if ( !blackName) {
                MtopServiceFactory.getService(IMChatAPI::class.java)
                    .pullBlack(requestData)
            } else {
                MtopServiceFactory.getService(IMChatAPI::class.java)
                    .cancelPullBlack(requestData)
            }
            val response =responseExt?.let {
                ResponseConverter.convert(it)}
            if ( response == null || response is ResponseResult.Success) {
                response?.data?.let { data ->
                    if (data.result == true) {
                        // The success text is chosen from the old flag before it is flipped. The
                        // menu is then reposted with the opposite blacklist title.
                        callback.invoke(if ( blackName)"解除黑名单成功"else "加入黑名单成功")
                        blackName = !blackName
                        updateMenu()
                    } else {
                        callback.invoke(if ( !blackName)"加入黑名单失败"else "解除黑名单失败")
                    }
                }
            } else {
                // On a failed result the flag stays unchanged, so the failure text names the
                // action that was attempted.
                callback.invoke(if ( !blackName)"加入黑名单失败"else "解除黑名单失败")
            }
        }
    }

    fun modifyConversationRemindType(callback: (msg:String)->Unit) {
        // Toggles between 0 and 1. Any nonzero current value, such as 2, targets 0.
        val targetType = if (remindType == 0) 1 else 0
        messageModuleProxy?.modifyConversationRemindType(
            targetType,
            object: Callback2<Void> {
                override fun onSuccess(result: Void?) {
                    // The state changes only after the SDK reports success, so a failure leaves
                    // the menu and flag as they were.
                    remindType = targetType
                    updateMenu()
                    callback.invoke((if ( targetType == 1)"设置"else "取消")+"免打扰成功")
                }

                override fun onError2(code: Int?, msg: String?, vararg extra:Any?) {
                    callback.invoke((if ( targetType == 1)"设置"else "取消")+"免打扰失败")
                }

            })

    }

    /**
     * Removes the listener registered in loadChatAction, using the session of the uid captured at
     * construction.
     */
    override fun onCleared() {
        super.onCleared()
        IMSdk.getInstanceLazy().findUserSession(uid)
            ?.let { session -> session.getModule(IGroupModule::class.java)?.removeGroupChangedListener(simpleGroupListener) }
    }
    /**
     * Assigned only for group chats in loadChatAction.
     */
    private var  simpleGroupListener: GroupEventAdapter ? =null
    fun loadChatAction(messageModuleProxy:MessageModuleProxy) {
        // The conversation and proxy are stored first because loadRelation and getProcessNodeQuery
        // read them from these fields.
        this.conversationInfo = messageModuleProxy.conversationInfo
        this.messageModuleProxy = messageModuleProxy

        // A missing remindType defaults to 0, which means not muted.
        loadRelation(conversationInfo?.remindType?:0)
        /**
         * 如果是群，则查询订单信息与工作流，并监听群拓展参数的变化
         */
        if ( this.conversationInfo?.isGroupChat == true) {
            //订单信息查询
            getConvFulfillmentOrderCard(messageModuleProxy.conversationInfo.extension)
            // 流程查询
            getProcessNodeQuery(this.conversationInfo?.userExtension)
            // Keys the group listener and is passed as cid to cleanAtMsgStatus.
            val targetId = messageModuleProxy.conversationInfo.conversationIdentity?.targetId
            simpleGroupListener = object: GroupEventAdapter(){
                override fun onGroupExtensionUpdated(extension: HashMap<String?, String?>?) {
                    super.onGroupExtensionUpdated(extension)
                    // Each group extension update re-queries the fulfillment card using the new
                    // map rather than the stored conversation extension.
                    @Suppress("UNCHECKED_CAST") getConvFulfillmentOrderCard(extension as Map<String, String>?)
                }


                override fun onUserExtensionUpdated(userExtension: HashMap<String?, String?>?) {
                    super.onUserExtensionUpdated(userExtension)
                    // flowChange is parsed from its JSON text. Only a true value refetches the
                    // process nodes with the updated user extension.
                    val flowChange = JsonUtils.parseBean(userExtension?.get("flowChange"), Boolean::class.java)
                    if ( flowChange == true ) {
                        @Suppress("UNCHECKED_CAST") getProcessNodeQuery(userExtension as Map<String, Any>?)
                    }
                    //已经发新艾特消息
                    val atMsgCardUserExtension = JsonUtils.parseBean(
                        userExtension?.get("imKey|LastAtMsg").toString(),
                        AtMsgCardUserExtension::class.java
                    )
                    // A LastAtMsg entry with a createAt marks a new @ message, so its status is
                    // cleared on the server for this group.
                    if ( atMsgCardUserExtension?.createAt!=null) {
                        cleanAtMsgStatus(targetId)
                    }
                }
            }
            IMSdk.getInstanceLazy().findUserSession(uid)
                ?.let { session -> session.getModule(IGroupModule::class.java)?.addGroupChangedListener(targetId.orEmpty(),simpleGroupListener)}
        } else {
            // One-to-one chats load only the title info and register no listener.
            val targetId = messageModuleProxy.conversationInfo.conversationIdentity?.targetId
            //单聊信息查询
            loadTitleInfo(targetId)

        }
    }

    /**
     * Sends the conversation id as cid on the IO dispatcher.
     */
    fun cleanAtMsgStatus (targetId: String?=null) {
        viewModelScope.launch(Dispatchers.IO){
            val response = MtopServiceFactory.getService(IMChatAPI::class.java).cleanAtMsgStatus(
                RequestParams2.createBuilder()
                    .put("cid", targetId).build()
            )
            val it = ResponseConverter.convert(response)
            if (it.isSuccess()) {
                true == it.data?.result
            }
        }
    }

    /**
     * userType is 2 when the logged-in uid equals the extension's sellerId and 1 otherwise. For
     * example, with sellerId "u1" and uid "u1", the request carries userType 2.
     */
    private fun getConvFulfillmentOrderCard(extension:Map<String, String>?) {
        viewModelScope.launch{
            val response = MtopServiceFactory.getService(IMChatAPI::class.java)
                .getConvFulfillmentOrderCard(
                    RequestParams2.createBuilder()
                        .put("bizOrderId", extension?.get("orderId"))
                        .put("bizId", extension?.get("bizId"))
                        .put("bizType", extension?.get("bizType"))
                        .putInt("userType", if (UserLoginHelper.uid == extension?.get("sellerId")) 2 else 1)
                        .build()
                )
            // The extension map is attached to the result only when both body and result exist, so
            // observers can tell which extension produced the card.
            response.body()?.result?.extension=extension
            _titleFulfillmentInfoLiveData.postValue(response)
        }
    }

    /**
     * Posts the raw ApiResponse without conversion, so observers handle both success and failure
     * themselves.
     */
    private fun loadTitleInfo(targetId:String?) {
        viewModelScope.launch {
            val response = MtopServiceFactory.getService(IMChatAPI::class.java).getChatTitleInfo(
                RequestParams2.createBuilder()
                    .put("cid", targetId).build()
            )
            _titleInfoLiveData.postValue(response)
        }
    }

    /**
     * Returns the in-memory flag, which changes only after loadRelation or a successful toggle.
     */
    fun checkBlackNameConversation():Boolean {
        return blackName
    }
  fun checkRemindConversation():Boolean {
        return remindType!=0
    }
}
