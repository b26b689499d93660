/*
 * Loads one chat conversation for a chat screen and publishes the results through read-only
 * LiveData views over mutable backing fields. parseBundle starts a load from one of three sources:
 * a preloaded ConversationInfo, a target id (tried locally first, then remotely) or a business id.
 * checkConversation is the point where every successful path joins. It rejects one-to-one chats
 * that the logged-in user is not part of. For group chats it starts the silence, member and popup
 * fetches and registers a group listener; for one-to-one chats it loads the banner and asks
 * whether the user may speak. Every background result is written with postValue from IO coroutines
 * or SDK callbacks, and each failure that ends the load goes through dispatchFinalError, which
 * sets loadError and records a failure stat.
 */
package com.gallafen.mall.im.viewmodel

import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.dingpaas.aim.AIMGroupSilencedStatus
import com.gallafen.base.common.parseIntOrZero
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.gcmall.imsdk.common.entity.SourceStrategy
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.group.GroupMember
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.ReplyInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData
import com.gallafen.gcmall.imsdk.export.IMSdk
import com.gallafen.gcmall.imsdk.export.ServiceManager
import com.gallafen.gcmall.imsdk.export.api.IConversationModule
import com.gallafen.gcmall.imsdk.export.api.IGroupModule
import com.gallafen.mall.im.IMModule
import com.gallafen.mall.im.api.ChatTopBannerBean
import com.gallafen.mall.im.api.IMService
import com.gallafen.mall.im.bean.BottomBtnBean
import com.gallafen.mall.im.bean.GroupMemberSilenceInfoDTO
import com.gallafen.mall.im.bean.SendMessageStatusDTO
import com.gallafen.mall.im.bean.UserInfoDTO
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import com.r2.diablo.arch.library.base.util.JsonUtils
import java.util.UUID
import im.GroupEventAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mi.Logger3
import callback2.Callback2

/**
 * One instance serves one chat screen. The m-prefixed fields describe the current load and are
 * attached to every stat event, so parseBundle should run before anything else.
 */
class ChatViewModel : ViewModel() {

    private val _conversationInfo = MutableLiveData<ConversationInfo>()
    val conversationInfoLiveData: LiveData<ConversationInfo> get() = _conversationInfo

    private val _loadError = MutableLiveData<String>()
    val loadError: LiveData<String> get() = _loadError

    /**
     * These backing fields are internal rather than private, so other code in the module can post
     * to them. Callers pass this view model into the fetch and request helpers below.
     */
    internal val _sendMessageStatus = MutableLiveData<SendMessageStatusDTO>()
    val sendMessageStatus: LiveData<SendMessageStatusDTO> get() = _sendMessageStatus

    internal val _groupMemberSilenceInfoDTO = MutableLiveData<GroupMemberSilenceInfoDTO>()
    val groupMemberSilenceInfoDTO: LiveData<GroupMemberSilenceInfoDTO> get() = _groupMemberSilenceInfoDTO

    /**
     * Individual entries in the banner list may be null.
     */
    internal val _bannerData = MutableLiveData<List<TypeEntry<ChatTopBannerBean<*>>?>>()
    val bannerData: LiveData<List<TypeEntry<ChatTopBannerBean<*>>?>> get() = _bannerData

    private val _liveRoleString = MutableLiveData<String?>()
    val liveRoleString: LiveData<String?> get() = _liveRoleString

    private val _bottomBarList = MutableLiveData<List<BottomBtnBean>?>()
    val bottomBarList: LiveData<List<BottomBtnBean>?> get() = _bottomBarList

    internal val _dialogUserInfoList = MutableLiveData<List<UserInfoDTO>?>()
    val dialogUserInfoList: LiveData<List<UserInfoDTO>?> get() = _dialogUserInfoList

    private val _showTextViewInScreen = MutableLiveData<String?>()
    val showTextViewInScreen: LiveData<String?> get() = _showTextViewInScreen

    internal val _imPopupMessageString = MutableLiveData<String>()
    val imPopupMessageString: LiveData<String> get() = _imPopupMessageString

    private val _replyMessageInfo = MutableLiveData<MessageInfo?>()
    val replyMessageInfo:LiveData<MessageInfo?> get() = _replyMessageInfo

    private val _atUserMessage = MutableLiveData<MessageInfo?>()
    val atUserMessage: LiveData<MessageInfo?> get() = _atUserMessage

    /**
     * extensionBottomBarList is filled from the user-extension key "jymBizKey|BottomBtnBar".
     * Neither list is posted directly; mergeBottomBarList combines them.
     */
    private var extensionBottomBarList: List<BottomBtnBean>? = null
    internal var flowBottomBarList: List<BottomBtnBean>? = null


    internal var mTargetId: String? = null
    internal var mBizId: String? = null
    private var mBizType: String? = null
    internal var mToUid: String? = null
    /**
     * Set by parseBundle. If parseBundle never ran, this stays 0 and the success duration becomes
     * the whole device uptime.
     */
    private var mStartTime = 0L
    /**
     * A fresh UUID is made for each parseBundle call, so all stat events of one load share the
     * same k9 value.
     */
    private var mRequestId: String? = null

    /**
     * Assigned only on the group branch of checkConversation. onCleared removes it from the group
     * module.
     */
    private var simpleGroupListener: GroupEventAdapter? = null
    /**
     * Every successful load path ends here. A one-to-one chat that fails the owner check returns
     * before anything is posted. Group chats skip the owner check entirely.
     */
    internal fun checkConversation(conversationInfo: ConversationInfo) {
        val targetId = conversationInfo.conversationIdentity?.targetId
        mTargetId = targetId
        val validInfo = checkConversationInfoOwner(conversationInfo)

        // Example: a one-to-one extension with uid "a" and toUid "b", viewed by the logged-in uid
        // "c", fails here with code 10003. A group chat with a null extension still continues.
        if (!validInfo && !conversationInfo.isGroupChat) {
            Logger3.error("ChatViewModel checkConversation, not mine, fail: $conversationInfo")
            dispatchFinalError(10003, "不是自己的会话")
            return
        }
        Logger3.info("ChatViewModel checkConversation, success: $conversationInfo")

        if (conversationInfo.isGroupChat) {
            // These three fetches run as separate IO coroutines, so they can finish in any order.
            getGroupMemSilenceInfo(mTargetId, conversationInfo.extension)
            getDialogUserInfoList(mTargetId)
            getEnterImPopupMsg(mTargetId)

            // The callbacks capture this call's conversationInfo. Later silence and bottom-bar
            // requests therefore reuse the extension from this first load.
            simpleGroupListener = object : GroupEventAdapter() {
                override fun onUserExtensionUpdated(userExtension: HashMap<String?, String?>?) {
                    super.onUserExtensionUpdated(userExtension)
                    val userExtensionObj = userExtension?.get("jymBizKey|BottomBtnBar")
                    // The extension list is replaced on every update, and the merge below keeps
                    // whatever flow list is currently held.
                    extensionBottomBarList = JsonUtils.parseList(userExtensionObj.toString(), BottomBtnBean::class.java)

                    val flowChangeStr = userExtension?.get("flowChange")
                    val hasFlowChange = JsonUtils.parseBean(flowChangeStr, Boolean::class.java)
                    // A flowChange flag of true asks for the flow bar again. That request runs on
                    // IO, so the merge on the next line still sees the old flow list.
                    if(hasFlowChange == true) {
                        getBottomBarList(conversationInfo.extension)
                    }
                    mergeBottomBarList()
                }

                override fun onSilencedStatusChanged(silencedStatus: AIMGroupSilencedStatus?) {
                    super.onSilencedStatusChanged(silencedStatus)
                    getGroupMemSilenceInfo(mTargetId,conversationInfo.extension)
                }

                override fun onMembersUpdated(memberList: List<GroupMember?>) {
                    super.onMembersUpdated(memberList)
                    getDialogUserInfoList(mTargetId)
                }
            }
            // The listener is registered on the logged-in user's session for this target. If no
            // session or group module is found, nothing is registered and none of the callbacks
            // fire.
            IMSdk.getInstanceLazy().findUserSession(UserLoginHelper.uid!!)?.getService(IGroupModule::class.java)
                ?.addGroupChangedListener(mTargetId!!, simpleGroupListener)

            // For group chats the bottom-bar request starts only after the listener is in place.
            getBottomBarList(conversationInfo.extension)
        } else {
            // One-to-one chats get a banner and a speaking-permission check, but no group
            // listener.
            loadBannerData(conversationInfo)
            canSendMessage(mTargetId)
        }

        //保存单例拓展信息
        ServiceLocator.getService(IUserCenterService::class.java).extension = conversationInfo.extension

        // Reached only when the owner check passed or the chat is a group.
        _conversationInfo.postValue(conversationInfo)

        // 从拓展内容中，取出bottom_btn_bar 并merge到bottomBarList中
        val bottomBtnBarObj = conversationInfo.userExtension?.get("jymBizKey|BottomBtnBar")
        // Uses the same key as the listener's update path, so the first merge has the extension
        // entries from the conversation itself.
        extensionBottomBarList = JsonUtils.parseList(bottomBtnBarObj.toString(), BottomBtnBean::class.java)
        mergeBottomBarList()

        // The duration is measured from the uptime stored by parseBundle, so it covers the whole
        // load, including any local or remote lookups.
        stat("im_sdk_load_chat_success").putArg("duration", SystemClock.uptimeMillis() - mStartTime).commit2()
    }

    /**
     * Both uid and toUid must be non-empty, and the logged-in uid must equal one of them. Example:
     * uid "a", toUid "b", logged in as "b" gives true; toUid "" gives false.
     */
    private fun checkConversationInfoOwner(data: ConversationInfo?): Boolean {
        if (data == null || data.extension == null) {
            return false
        }
        val allClear = !TextUtils.isEmpty(data.extension["toUid"]) && !TextUtils.isEmpty(data.extension["uid"])
        return allClear && (UserLoginHelper.uid == data.extension["uid"] || UserLoginHelper.uid == data.extension["toUid"])
    }

    private fun loadBannerData(conversationInfo: ConversationInfo) {
        Logger3.info("JYM_MSG_IM: loadBannerData ======")
        val scene = conversationInfo.extension["scene"]
        // A missing bannerVersion key gives 0.
        val version = conversationInfo.extension["bannerVersion"]?.parseIntOrZero() ?: 0
        // The banner is skipped only when the scene is live_private_chat, a liveRoomId is present
        // and the version is 0. Example: the same live chat with bannerVersion "2" does fetch the
        // banner.
        if (!(scene == "live_private_chat" && !TextUtils.isEmpty(conversationInfo.extension["liveRoomId"]) && version == 0)) {
            // C2C没有并且版本不准,查询Banner
            viewModelScope.launch(Dispatchers.IO) {
                fetchBannerData(conversationInfo, this@ChatViewModel)
            }
        }
    }

    /**
     * Tries the local store first. An error or a null result both fall back to the remote lookup,
     * so a local miss is never shown to the user as an error.
     */
    internal fun localConversationInfo(targetId: String) {
        val startTime = SystemClock.uptimeMillis()
        stat("im_chat_load_conversation_local_start").commit2()
        val conversationIdentity = ConversationIdentity(0, targetId)
        conversationIdentity.targetId = targetId

        getImServiceManager()?.getService(IConversationModule::class.java)?.listConversationByTarget(
            conversationIdentity,
            SourceStrategy.LOCAL,
            object : Callback2<ConversationInfo> {
                override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
                    Logger3.error("ChatViewModel load local conversion fail, code=$code, message=$msg")
                    statFail("im_chat_load_conversation_local_fail", code ?: 0, msg).commit2()
                    remoteConversationInfo(conversationIdentity)
                }

                override fun onSuccess(result: ConversationInfo?) {
                    Logger3.info("ChatViewModel load local conversion = $result")
                    result?.let { conversationInfo ->
                        checkConversation(conversationInfo)
                        stat("im_chat_load_conversation_local_success")
                            .putArg("duration", SystemClock.uptimeMillis() - startTime).commit2()
                    } ?: remoteConversationInfo(conversationIdentity)
                }
            }
        ) ?: {
            dispatchFinalError(10010, "10010-ImServiceManager为null")
        }()

    }


    // 合并bar数据，用来做控制显示和隐藏
    internal fun mergeBottomBarList(){
        val resultList = mutableListOf<BottomBtnBean>()
        extensionBottomBarList?.let { resultList.addAll(it) }
        flowBottomBarList?.let { resultList.addAll(it) }

        // An empty merge posts null rather than an empty list, so observers see null when there is
        // nothing to show.
        if (resultList.isNullOrEmpty()) {
            _bottomBarList.postValue(null)
        } else {
            _bottomBarList.postValue(resultList)
        }
    }


    /**
     * This is the last lookup step, so its failures end the load with code 10002.
     */
    private fun remoteConversationInfo(conversationIdentity: ConversationIdentity) {
        val startTime = SystemClock.uptimeMillis()
        stat("im_chat_load_conversation_remote_start").commit2()
        getImServiceManager()?.getService(IConversationModule::class.java)?.listConversationByTarget(
            conversationIdentity,
            SourceStrategy.REMOTE,
            object : Callback2<ConversationInfo> {
                override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
                    Logger3.error("ChatViewModel load remote conversion fail, code=$code, message=$msg")
                    statFail("im_chat_load_conversation_remote_fail", code ?: 0, msg).commit2()
                    dispatchFinalError(10002, "$code-$msg")
                }

                override fun onSuccess(result: ConversationInfo?) {
                    Logger3.info("ChatViewModel load remote conversion = $result")
                    result?.let { conversationInfo ->
                        checkConversation(conversationInfo)
                        stat("im_chat_load_conversation_remote_success")
                            .putArg("duration", SystemClock.uptimeMillis() - startTime).commit2()
                    } ?: onError2(10002, "没有会话信息")
                }
            }
        ) ?: {
            dispatchFinalError(10010, "10010-ImServiceManager为null")
        }()
    }

    /**
     * The arguments are read from the fields at call time. Events sent before checkConversation
     * runs carry the target id taken from the bundle.
     */
    internal fun stat(action: String): BizLogBuilder {
        return BizLogBuilder.makeTech(action)
            .putArg("k9", mRequestId)
            .putArg("id", mTargetId)
            .putArg("type", mBizType)
            .putArg("k1", mBizId)
            .putArg("k2", mToUid)
    }

    private fun statFail(action: String, code: Int, message: String?): BizLogBuilder {
        return stat(action).putArg("code", code).putArg("message", message)
    }

    /**
     * When showMessage is given, it replaces the generic user-facing text. Otherwise the code
     * appears in brackets; for example, 10001 ends the text with "[10001]". The stat always
     * records the raw message.
     */
    fun dispatchFinalError(code: Int, message: String, showMessage: String? = null) {
        Logger3.error("JYM_MSG_IM, ChatChatViewModel, dispatchFinalError code=$code, message=$message, showMessage=$showMessage")
        _loadError.postValue(
            showMessage ?: "会话异常，请联系客服[$code]"
        )
        statFail("im_sdk_load_chat_fail", code, message).commit2()
    }

    /**
     * Uses the same lookup order as parseBundle (preloaded conversation, then the target-id
     * string) but changes no state.
     */
    fun getCidFormBundle(bundle: BundleWrapper?): String? {
        val targetId= (bundle?.bundle?.get("bundle_conversation") as ConversationInfo?)?.conversationIdentity?.targetId ?:
        bundle?.getString("bundle_conversation_target_id")
        return targetId
    }

    override fun onCleared() {
        super.onCleared()
        // Without a logged-in uid there is no session to remove the listener from. For one-to-one
        // chats simpleGroupListener is never assigned, so null is passed.
        IMSdk.getInstanceLazy().findUserSession(UserLoginHelper.uid ?: return)?.getService(IGroupModule::class.java)
            ?.removeGroupChangedListener(simpleGroupListener)
    }

    /**
     * The entry point of a load. Sources are tried in a fixed order: preloaded conversation, then
     * target id, then business id, and otherwise error 10001.
     */
    fun parseBundle(bundle: BundleWrapper?) {
        mRequestId = UUID.randomUUID().toString()
        mStartTime = SystemClock.uptimeMillis()

        // 使用预加载的会话
        val preCahcheConversationInfo: ConversationInfo? = bundle?.bundle?.get("bundle_conversation") as ConversationInfo?

        val targetId = preCahcheConversationInfo?.conversationIdentity?.targetId
            ?: bundle?.getString("bundle_conversation_target_id")
        val bizId = bundle?.getString("bundle_conversation_biz_id")
        val bizType = bundle?.getString("bundle_conversation_biz_type")
        this.mTargetId = targetId
        this.mBizId = bizId
        mBizType = bizType
        stat("im_sdk_load_chat_start").commit2()
        // Example: a bundle holding only biz id "123" with isGroupChat true is resolved through
        // getGroupConversationByCid; the same bundle without that flag goes through
        // bizIdConvertConversation.
        when {
            preCahcheConversationInfo != null -> {
                Logger3.info("ChatViewModel parseBundle, use conversion info: $preCahcheConversationInfo")
                checkConversation(preCahcheConversationInfo)
            }
            !TextUtils.isEmpty(targetId) -> {
                // 使用会话目标ID
                Logger3.info("ChatViewModel parseBundle, use target id: $targetId")
                // The !! is covered by the isEmpty check on the line above.
                localConversationInfo(targetId!!)
            }
            !TextUtils.isEmpty(bizId) -> {
                // 使用业务ID
                Logger3.info("ChatViewModel parseBundle, use biz id: $bizId, biz type: $bizType")
                if (bundle?.getBoolean("isGroupChat") == true) {
                    getGroupConversationByCid(bizId!!, bizType)
                } else {
                    bizIdConvertConversation(bizId!!, bizType)
                }
            }
            else -> {
                Logger3.error("ChatViewModel parseBundle, conversion param do not exist!!!")
                dispatchFinalError(10001, "Bundle中缺失必要参数")
            }
        }
    }

    /**
     * The launch helpers below run their work on Dispatchers.IO inside viewModelScope, so it is
     * cancelled when the view model is cleared.
     */
    private fun getBottomBarList(extension: Map<String, String>?) {
        viewModelScope.launch(Dispatchers.IO) {
            requestBottomBarList(extension)
        }
    }

    private fun getDialogUserInfoList(targetId: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchDialogUserInfoList(targetId, this@ChatViewModel)
        }
    }

    private fun bizIdConvertConversation(bizId: String, bizType: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            requestBizIdConversation(bizId, bizType)
        }
    }

    private fun getEnterImPopupMsg(targetId: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchEnterImPopupMsg(targetId, this@ChatViewModel)
        }
    }

    private fun getGroupConversationByCid(cid: String, bizType: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchGroupConversationByCid(cid, this@ChatViewModel)
        }
    }

    private fun getGroupMemSilenceInfo(targetId: String? = null, extension: Map<String, String>? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            fetchGroupMemSilenceInfo(extension, targetId, this@ChatViewModel)
        }
    }

    /**
     * Returns null when the located IMService is not an IMModule, or when its login manager or
     * service manager is null.
     */
    private fun getImServiceManager(): ServiceManager? {
        val imService = ServiceLocator.getService(IMService::class.java)
        return (((imService as? IMModule)?.loginManager)?.serviceManager)
    }


    /**
     * 查询用户是否可以发言
     */
    fun canSendMessage(cid: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null cid ends the coroutine without sending any request.
            requestCanSendMessage(cid ?: return@launch)
        }
    }

    /**
     * 判断是否接收用户是否被卖家关于黑名单
     * @param cid String? 接收方id
     */
    fun checkReceiverInBlackList(cid: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null cid ends the coroutine without sending any request.
            requestReceiverInBlackList(cid ?: return@launch)
        }
    }

    // 选择回复,发送回复消息
    fun replyMessageInfo(messageInfo: MessageInfo?){
        // The message is posted as given, including null.
        _replyMessageInfo.postValue(messageInfo)
    }

    // 长按头像,在输入框中@该消息的发送者
    fun onAvatarLongClick(messageInfo: MessageInfo?) {
        // The message is posted as given, including null.
        _atUserMessage.postValue(messageInfo)
    }

    fun showTextViewInScreen(replyInfo: ReplyInfo?) {
        // A null replyInfo posts null; otherwise the content of its text data object is posted.
        _showTextViewInScreen.postValue(replyInfo?.getDataObject(MessageTextData::class.java)?.content)
    }
}
