package com.gallafen.mall.im.viewmodel

import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.gallafen.base.common.ToastUtils
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageImageData
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData
import com.gallafen.gcmall.imsdk.common.entity.params.RuntimeLoadParam
import com.gallafen.gcmall.imsdk.common.module.CoreMessageRuntimeModel
import com.gallafen.gcmall.imsdk.common.provider.MessageRuntimeProvider
import com.gallafen.gcmall.imsdk.common.reactive.ObservableList
import com.gallafen.gcmall.imsdk.export.ServiceManager
import com.gallafen.mall.im.chat.list.ChatListServiceProvider
import com.gallafen.gcmall.imsdk.export.api.IMessageModule
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.bean.AtMsgCardUserExtension
import com.gallafen.mall.im.bean.UrlWhitelistDto
import com.gallafen.mall.im.chat.MessageModuleProxy
import com.gallafen.mall.im.chat.list.ButtonItem
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.chat.list.CardMessageAdapter
import com.gallafen.mall.im.chat.list.DefaultMessageStrategy
import com.gallafen.mall.im.chat.list.GoodsMessageContent
import com.gallafen.mall.im.chat.list.ImageMessageProvider
import com.gallafen.mall.im.chat.list.MessageConverter
import com.gallafen.mall.im.chat.list.TextMessageProvider
import com.gallafen.mall.im.chat.list.CardMessageProvider
import com.gallafen.mall.im.manager.ConversationManager
import com.gallafen.mall.im.util.ImageUrlHelper
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.component.hradapter.model.AdapterList
import com.r2.diablo.arch.component.hradapter.model.IObservableList
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import im.MessageEventListener
import app.loader.ListLoader
import log.Logger
import request.RequestParams2 as RequestParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

class ChatListViewModel : ViewModel(), MessageEventListener {

    internal var messageProvider: MessageRuntimeProvider? = null

    private val service by lazy { ChatListServiceProvider() }

    internal var messageModuleProxy: MessageModuleProxy? = null
    private val _unReadMessageCount by lazy { MutableLiveData<Int>() }
    private var _chatTypeStrategyMap: MutableMap<String, MessageConverter<*>>? = null
    internal var _conversationInfo: ConversationInfo? = null
    private var tempMessage: MutableMap<String, MessageInfo> = mutableMapOf()
    private var _scrollToBottom = MutableLiveData<Pair<Int, Int>>()
    private val scrollToBottom: LiveData<Pair<Int, Int>> = _scrollToBottom

    internal val _scrollToPosition = MutableLiveData<Triple<Int, Long?, String?>>()
    private val scrollToPosition: LiveData<Triple<Int, Long?, String?>> = _scrollToPosition

    private var _loadMoreStatus = MutableLiveData<Int>()
    private val loadMoreStatus: LiveData<Int> = _loadMoreStatus

    internal val _loadMoreFooterStatus = MutableLiveData<Int>()
    private val loadMoreFooterStatus: LiveData<Int> = _loadMoreFooterStatus

    // 最后一条消息的时间
    private var latestMessageSendTime = 0L
    private var bizId: String? = null
    private var subScene: String? = null
    private var toUId: String? = null


    //普通消息未读
    private val _unread = MutableLiveData<Int>()
    var unread: LiveData<Int> = _unread

    //历史消息未读
    private val _unreadHistory = MutableLiveData<Pair<Long?, Int>>()
    var unreadHistory: LiveData<Pair<Long?, Int>> = _unreadHistory


    /**
     * 消息列表
     */
    internal val messageList = AdapterList<TypeEntry<MessageVo<*>>>()

    /**
     * 跳转到指定消息
     */
    fun jumpToMsgByCursorOrCount(cursor: Long?, count: Int? = 0, type: String? = null) {
        viewModelScope.launch(Dispatchers.IO) {
            jumpToMsgByCursorOrCountJob(cursor, count, type)
        }
    }

    fun addHistoryUnreadMessageCount(count: Int, isClear: Boolean = true) {

        val unreadCount = _unreadHistory.value?.first ?: 0L
        if (unreadCount > 0) {
            cleanAtMsgStatus()
        }

        if (isClear) {
            _unreadHistory.postValue(Pair(null, 0))
        } else if (count > 0) {
            val value: Pair<Long?, Int>? = _unreadHistory.value
            _unreadHistory.postValue(Pair(null, value?.let { it.second + count } ?: 0))
        }
    }

    fun addUnreadMessageCount(count: Int, isClear: Boolean = true) {
        if (isClear) {
            _unread.postValue(0)
        } else if (count > 0) {
            _unread.postValue(_unread.value?.plus(count) ?: 0)
        }
    }

    /**
     * 获取消息分发代理
     */
    fun getMessageProvider(): MessageRuntimeProvider? {
        return messageProvider
    }

    /**
     * 注入消息分发代理展示消息列表
     */
    fun setMessageProvider(messageProvider: MessageRuntimeProvider?) {
        this.messageProvider = messageProvider
    }

    // 是否滚动到底部
    fun getScrollToBottom() = scrollToBottom

    //滚动到指定的位置
    fun getScrollToPosition() = scrollToPosition

    /**
     * 获取加载状态
     */
    fun getLoadMoreStatus() = loadMoreStatus
    fun getLoadMoreFooterStatus() = loadMoreFooterStatus
    fun getMessageList(): IObservableList<TypeEntry<MessageVo<*>>> {
        return messageList
    }

    fun init(conversationInfo: ConversationInfo, messageModuleProxy: MessageModuleProxy?) {
        this._conversationInfo = conversationInfo
        this.messageModuleProxy = messageModuleProxy
        bizId = messageModuleProxy?.conversationInfo?.extension?.get("bizId")
        subScene = messageModuleProxy?.conversationInfo?.extension?.get("subScene")
        toUId = ConversationManager.getPeerUid(messageModuleProxy?.conversationInfo)
        //初始化聊天策略
        initChatStrategy(conversationInfo)
        //初始化消息列表
        initMessageProvider(conversationInfo)

        loadIMChat(true)

        //添加事件监听
        service?.getModule(IMessageModule::class.java)?.addMessageEventListener(this)
    }

    /**
     * isFirstLoad 是否是首次加载
     */
    fun loadIMChat(isFirstLoad: Boolean = false) {
        // 记录开始加载时间戳
        val startTime = SystemClock.uptimeMillis()

        BizLogBuilder.createTech("im_sdk_load_message_start")
            .addArg("id", messageModuleProxy?.conversationInfo?.conversationIdentity?.targetId)
            .addArg("k1", if (isFirstLoad) "first" else "")
            .commit2()

        messageProvider?.loadMessages(
            RuntimeLoadParam(
                pageSize = DEFAULT_LOAD_COUNT,
                rollType = 1,
                callback = object : ListLoader.LoadCallback<MessageInfo> {
                    override fun onFailure(
                        param: RuntimeLoadParam<MessageInfo>,
                        code: Int?,
                        msg: String?,
                    ) {
                        Logger.log("RuntimeLoadParam ILoadResultCallback onError, errorCode=$code, errorMessage=$msg")

                        BizLogBuilder.createTech("im_sdk_load_message_fail")
                            .addArg("id", messageModuleProxy?.conversationInfo?.conversationIdentity?.targetId)
                            .addArg("k1", if (isFirstLoad) "first" else "")
                            .addArg("code", code)
                            .addArg("message", msg)
                            .commit2()

                        if (isFirstLoad) {
                            ToastUtils.showToastMessage("消息加载失败")
                        } else {
                            _loadMoreStatus.postValue(102)
                        }
                    }

                    override fun onSuccess2(
                        param: RuntimeLoadParam<MessageInfo>,
                        data: List<MessageInfo>,
                    ) {
                        Logger.log("RuntimeLoadParam ILoadResultCallback onSuccess, count=${data?.size}")

                        BizLogBuilder.createTech("im_sdk_load_message_success")
                            .addArg("id", messageModuleProxy?.conversationInfo?.conversationIdentity?.targetId)
                            .addArg("k1", if (isFirstLoad) "first" else "")
                            .addArg("k2", data?.size ?: 0)
                            .addArg("duration", SystemClock.uptimeMillis() - startTime)
                            .commit2()

                    }

                    override fun onComplete(param: RuntimeLoadParam<MessageInfo>) {
                        Logger.log("RuntimeLoadParam ILoadResultCallback onFinish")
                        _loadMoreStatus.postValue(100)
                    }
                },
            ),
        )
    }

    /**
     * @param cursor 不传时尝试从当前已经加载的消息中取最后一条消息的 sendTime
     */
    fun loadIMChatByCursor(
        cursor: Long? = null,
        callback: ((canLoadMore: Boolean, nextStart: String?) -> Unit)? = null,
    ) {
        messageProvider?.loadMessages(
            RuntimeLoadParam(
                pageSize = DEFAULT_LOAD_COUNT,
                rollType = 2,
                cursor = cursor
                    ?: messageList.lastOrNull()?.entry?.messageInfo?.sendTime,
                callback = MessageLoadCallback(callback, this@ChatListViewModel),
            ),
        )
    }


    override fun onCleared() {
        super.onCleared()
        messageProvider?.onDestroy()
        //移除事件监听
        service?.getModule(IMessageModule::class.java)?.removeMessageEventListener(this)
    }

    /**
     * 收到当前会话的消息后延迟滚动到底部
     */
    override fun onReceiveMessage(messageInfoList: List<MessageInfo>) {
        messageInfoList?.let {
            val tempList = mutableListOf<MessageInfo>()
            it.forEach { message ->
                val isCurrentMsg = message.conversationIdentity?.targetId == _conversationInfo?.conversationIdentity?.targetId
                if (isCurrentMsg) {
                    tempList.add(message)
                }
            }
            if (tempList.isNotEmpty()) {
                viewModelScope.launch(Dispatchers.IO) {
                    delay(200)
                    _scrollToBottom.postValue(Pair(tempList.size, tempList.count { message -> message.sender.targetId == UserLoginHelper.uid }))

                }

            }
        }
    }

    override fun onSendMessage(messageInfoList: List<MessageInfo>) {
        messageInfoList?.let {
            val tempList = mutableListOf<MessageInfo>()
            it.forEach { message ->
                val isCurrentMsg = message.conversationIdentity?.targetId == _conversationInfo?.conversationIdentity?.targetId
                if (isCurrentMsg) {
                    tempList.add(message)
                }
            }
            if (tempList.isNotEmpty()) {
                val last = tempList.lastOrNull()
                val userId = last?.sender?.targetId
                if (userId == UserLoginHelper.uid) {
                    scrollBottom()
                    return
                }
                last?.let {
                    val isContains = messageProvider?.list?.contains(it) == true
                    if (isContains) {
                        _scrollToBottom.postValue(Pair(tempList.size, tempList.size))
                    }
                }
            }
        }
    }

    override fun onRecallMessage(messageInfoList: List<MessageInfo>) {
    }

    internal fun interceptStringLength256(title: String?): String? {
        return if ((title?.length ?: 0) >= 150) {
            title?.substring(0, 149)
        } else {
            title
        }
    }

    /**
     * 消息重发：不会本地再插入数据，仅发送即可
     */
    fun resendMessage(messageInfo: MessageInfo) {
        messageModuleProxy?.resendMessage(messageInfo)
    }

    fun updateCardItemButtonStatus(messageInfo: MessageInfo?, buttonItem: ButtonItem?) {
        if ((messageInfo == null) || (buttonItem == null)) {
            return
        }
        val needUpdateCardIds = setOf(20001, 20005)
        val card = messageInfo.getDataObject(CardItem::class.java) ?: return
        if (card.cardId !in needUpdateCardIds) {
            return
        }
        card.buttonGroup?.let { buttonItems ->
            for (item in buttonItems) {
                if (buttonItem.actionName == item.actionName && buttonItem.actionTitle == item.actionTitle) {
                    item.disabled = true
                    item.eventInfo = buttonItem.eventInfo
                }
            }
        }
        messageInfo.extension?.put("data", JSON.toJSONString(card))
        messageProvider?.updateMessages(arrayListOf(messageInfo))
    }

    fun getConversationInfo(): ConversationInfo? {
        return _conversationInfo
    }

    fun scrollBottom() {
        viewModelScope.launch(Dispatchers.IO) {
            delay(200)
            _scrollToBottom.postValue(Pair(messageList.size, 0))
        }
    }

    private fun initMessageProvider(conversationInfo: ConversationInfo) {
        val conversationIdentity = conversationInfo.conversationIdentity ?: return
        if (3 == conversationIdentity.bizType) {
            return
        }

        val model = CoreMessageRuntimeModel(UserLoginHelper.uid ?: "", conversationIdentity)
        val messageProvider = MessageRuntimeProvider(conversationIdentity, model)
        this.messageProvider = messageProvider
        model.bindProvider(messageProvider)

        val ext = conversationInfo.userExtension
        val cardInfo = JsonUtils.parseBean(ext?.get("imKey|LastAtMsg").toString(), AtMsgCardUserExtension::class.java)
        if (conversationInfo.unreadCount > 0) {
            _unReadMessageCount.value = conversationInfo.unreadCount
        }

        val unreadHistoryValue: Pair<Long?, Int> =
            Pair(cardInfo?.createAt, conversationInfo.unreadCount)
        _unreadHistory.value = unreadHistoryValue

        messageProvider.onCreate()

        //初始化
        initMessageObservable()
    }

    /**
     * 根据消息类型创建相关处理策略
     */
    private fun initChatStrategy(conversationInfo: ConversationInfo) {
        //创建相关消息处理器
        _chatTypeStrategyMap = mutableMapOf(
            "text" to TextMessageProvider(conversationInfo),
            "pic" to ImageMessageProvider(conversationInfo),
            "custom_history_pic" to CardMessageProvider(conversationInfo),
            "custom_msg" to CardMessageAdapter(conversationInfo),
            "custom_common_function_card" to CardMessageAdapter(conversationInfo),
        )
    }

    /**
     * 将消息转换为 view 显示的具体类
     */
    private fun toTypeEntry(it: MessageInfo): TypeEntry<MessageVo<*>> {
        return (_chatTypeStrategyMap?.get(it.dataType) ?: DefaultMessageStrategy()).convert(it)
    }

    private fun messageConvertTypeEntryList(list: List<MessageInfo?>?, isBeforeInsert: Boolean?): List<TypeEntry<MessageVo<*>>> {
        val typeEntryList = ArrayList<TypeEntry<MessageVo<*>>>()
        val entryList = list?.toList()?.filterNotNull()?.map { toTypeEntry(it) } ?: return typeEntryList
        var lastSendTime = 0L
        entryList.forEachIndexed { index, entry ->
            if (entry.itemType == 99991 || entry.itemType == 99992) {
                BizLogBuilder.createTech("im_card_unknown")
                    .addArg("id", entry.entry.messageInfo?.messageId)
                    .addArg("type", entry.entry.messageInfo?.dataType)
                    .addArg("message", entry.entry.messageInfo?.data)
                    .addArg("k3", entry.entry.messageInfo?.sender?.targetId)
                    .commit2()
            }
            val dataObject = entry.entry.messageInfo?.getDataObject(CardItem::class.java)
            when (dataObject?.cardId) {
                21001, 21002, 21003 -> {
                    queryFulfillmentCardFlowExtInfo(entry.entry.messageInfo!!)
                }
                21007 -> {
                    getEvaluation(entry.entry.messageInfo!!)
                }
            }

            if (entry.itemType != 209902) {
                val sendTime = entry.entry.messageInfo?.sendTime ?: 0L
                //首次展示或者与上次展示时间间隔大于 15 分钟则展示时间
                if (index == 0 && isBeforeInsert != false) {
                    lastSendTime = sendTime
                    entry.entry.isShowMessageTime = true
                } else if (index == 0 && isBeforeInsert == false) {
                    lastSendTime = latestMessageSendTime
                    if ((sendTime - lastSendTime) > GROUP_TIME) {
                        lastSendTime = sendTime
                        entry.entry.isShowMessageTime = true
                    }
                } else if ((sendTime - lastSendTime) > GROUP_TIME) {
                    lastSendTime = sendTime
                    entry.entry.isShowMessageTime = true
                }
            }
            //绑定业务 id
            entry.entry.bizId = bizId
            entry.entry.toUId = toUId
            entry.entry.subScene = subScene
            typeEntryList.add(entry)
        }
        // 向前插入的历史消息不更新最新消息时间
        if (isBeforeInsert != true) {
            latestMessageSendTime = lastSendTime
        }
        return typeEntryList
    }

    /**
     * 监听当前聊天往 model 中添加的消息，并转化为类型消息
     */
    private fun initMessageObservable() {
        messageProvider?.list?.addOnListChangedCallback(object :
            ObservableList.ListChangedCallback<ObservableList<MessageInfo>>() {

            //数据不是增量更新、增量移动、增量删除、增量范围内更新的时候调用
            override fun onChanged(sender: ObservableList<MessageInfo>?) {
                Logger.log("RuntimeLoadParam initMessageObservable: => onChanged ${sender?.size}")
                val subList = messageConvertTypeEntryList(sender, null)
                messageList.setAll(subList)
                if ((sender?.size ?: 0) >= DEFAULT_LOAD_COUNT) {
                    _loadMoreStatus.postValue(101)
                    _loadMoreFooterStatus.postValue(101)
                }
            }

            //数据增量更新的时候调用
            override fun onItemRangeChanged(
                sender: ObservableList<MessageInfo>?,
                positionStart: Int,
                itemCount: Int,
            ) {
                Logger.log("initMessageObservable: => onItemRangeChanged , positionStart=$positionStart, itemCount=$itemCount")
                val subList = sender?.subList(positionStart, positionStart + itemCount)
                messageConvertTypeEntryList(subList, false).forEachIndexed { index, entry ->
                    // Rows of local messages still in tempMessage keep their recorded positions, so
                    // only those at or above a row push it down.
                    var row = positionStart + index
                    tempMessage.values.mapNotNull { it.localExtension["position"]?.toIntOrNull() }.sorted().forEach { if (it <= row) row++ }
                    entry.entry.isShowMessageTime = messageList[row]?.entry?.isShowMessageTime
                        ?: false
                    messageList[row]?.let {
                        messageList[row] = entry
                    }
                }
            }

            //增量数据插入的时候调用
            override fun onItemRangeInserted(
                sender: ObservableList<MessageInfo>?,
                positionStart: Int,
                itemCount: Int,
            ) {
                Logger.log("initMessageObservable: => onItemRangeInserted, positionStart=$positionStart, itemCount=$itemCount, size=${sender?.size}")
                try {
                    if (positionStart == 0 && messageList.size >= DEFAULT_LOAD_COUNT) {
                        _loadMoreStatus.postValue(101)
                        val subList = sender?.subList(positionStart, positionStart + itemCount)
                        messageList.addAll(positionStart, messageConvertTypeEntryList(subList, true))
                    } else {
                        if (tempMessage.isEmpty()) {
                            val subList = sender?.subList(positionStart, positionStart + itemCount)
                            messageList.addAll(messageConvertTypeEntryList(subList, false))
                        } else {
                            val tempList = mutableListOf<MessageInfo>()
                            sender?.subList(positionStart, positionStart + itemCount)
                                ?.forEach { newMessageInfo ->
                                    val messageInfo = tempMessage[newMessageInfo.localExtension["messageId"]]
                                    val position = messageInfo?.localExtension?.get("position")?.let {
                                        messageInfo.localExtension["position"]?.toInt()
                                    } ?: -1
                                    if (position > -1) {
                                        val entry = messageList[position]
                                        entry?.let {
                                            messageList[position] = messageConvertTypeEntryList(listOf(newMessageInfo), false)[0]
                                            tempMessage.remove(newMessageInfo.localExtension["messageId"])
                                        }
                                    } else {
                                        tempList.add(newMessageInfo)
                                    }
                                }

                            if (tempList.isNotEmpty()) messageList.addAll(messageConvertTypeEntryList(tempList, false))
                        }
                    }
                } catch (e: Exception) {
                    BizLogBuilder.createTech("im_sdk_load_message_fail")
                        .addArg("id", messageModuleProxy?.conversationInfo?.conversationIdentity?.targetId)
                        .addArg("k1", sender?.size ?: -1)
                        .addArg("k2", positionStart)
                        .addArg("k3", itemCount)
                        .addArg("k4", messageList.size)
                        .addArg("message", ThrowableUtils.getRootMessage(e))
                        .commit2()
                }
            }

            override fun onItemRangeMoved(
                sender: ObservableList<MessageInfo>?,
                fromPosition: Int,
                toPosition: Int,
                itemCount: Int,
            ) {
                Logger.log("initMessageObservable: => onItemRangeMoved , fromPosition=$fromPosition , toPosition=$toPosition, itemCount=$itemCount")
                messageList.move(fromPosition, toPosition)
            }

            /**
             * 增量数据移除的时候调用
             */
            override fun onItemRangeRemoved(
                sender: ObservableList<MessageInfo>?,
                positionStart: Int,
                itemCount: Int,
            ) {
                Logger.log("initMessageObservable: => onItemRangeRemoved, positionStart=$positionStart, itemCount=$itemCount")
                repeat(itemCount) { messageList.removeAt(positionStart) }
            }
        })
    }


    /**
     * 发送消息时当前缓存中记录一个消息
     */
    fun sendMessageLocalAndCheckMessage(messageInfo: MessageInfo) {
        val textContent = messageInfo.getDataObject(MessageTextData::class.java)?.content

        if (!TextUtils.isEmpty(textContent) && tempMessage[messageInfo.localId] == null) {
            messageInfo.localExtension["position"] = messageList.size.toString()

            val list = listOf(messageInfo)
            messageList.addAll(messageConvertTypeEntryList(list, false))
            scrollBottom()
            tempMessage[messageInfo.localId] = messageInfo
            viewModelScope.launch {
                sendMessageLocalAndCheckMessage(textContent!!, messageInfo)
            }
        }
    }

    /**
     * 查询评价信息，已有更新数据时不再查询
     */
    private fun getEvaluation(messageInfo: MessageInfo) {
        if (!TextUtils.isEmpty(messageInfo.extension?.get("updateValue"))) {
            return
        }
        // on the main thread: the rated card goes into the list that the chat's RecyclerView shows
        viewModelScope.launch {
            getEvaluation(messageInfo, this@ChatListViewModel)
        }
    }

    /**
     * 查询履约卡片扩展信息，已有更新数据时不再查询
     */
    fun queryFulfillmentCardFlowExtInfo(messageInfo: MessageInfo) {
        if (!TextUtils.isEmpty(messageInfo.extension?.get("updateValue"))) {
            return
        }
        // on the main thread: the refreshed card goes into the list that the chat's RecyclerView shows
        viewModelScope.launch {
            queryFulfillmentCardFlowExtInfo(messageInfo, this@ChatListViewModel)
        }
    }

    /**
     * 预览图片展示
     */
    fun showPic(messageId: String?) {
        val tempMessageList = CopyOnWriteArrayList<TypeEntry<MessageVo<*>>>().apply {
            addAll(messageList)
        }
        val urlList = mutableListOf<String?>()
        val thumbnailList = mutableListOf<String?>()
        var index = -1
        var position = -1
        tempMessageList.forEach {
            if (!TextUtils.isEmpty(it.entry?.messageInfo?.messageId) && it.entry?.messageInfo?.revokeStatus == 0) {
                // 卡片中的图片处理
                if (it.itemType == 10111 || it.itemType == 10112) {
                    val cardItem = it.entry.data as? CardItem ?: return@forEach
                    index++
                    urlList.add(ImageUtils.buildQualityUrl(cardItem.cardContent, 50))
                    // 有 thumbnailUrl 时直接使用，否则根据原图生成缩略图
                    val thumbnailUrl = it.entry?.thumbnailUrl.takeIf { t -> !t.isNullOrEmpty() }
                        ?: ImageUtils.buildThumbnailUrl(cardItem.cardContent, 500, 20)
                    thumbnailList.add(thumbnailUrl)
                    if (messageId == it.entry.messageInfo?.messageId) {
                        position = index
                    }
                    return@forEach
                }
                // 图片消息处理
                if (it.itemType == 10102 || it.itemType == 10101) {
                    val imageData = it.entry.data as? MessageImageData ?: return@forEach
                    index++
                    val originalUrl = imageData.originalUrl?.let { url -> ImageUrlHelper.formatUrl(url) }
                    urlList.add(ImageUtils.buildQualityUrl(originalUrl, 50))
                    // 有 thumbnailUrl 时直接使用，否则根据缩略图地址生成
                    val thumbnailUrl = it.entry?.thumbnailUrl.takeIf { t -> !t.isNullOrEmpty() }
                        ?: ImageUtils.buildQualityUrl(imageData.thumbnailUrl?.let { url -> ImageUrlHelper.formatUrl(url) }, 20)
                    thumbnailList.add(thumbnailUrl)
                    if (messageId == it.entry.messageInfo?.messageId) {
                        position = index
                    }
                }
            }
        }
        if (position > -1) {
            ServiceLocator.get(IPictureService::class.java)?.showPic(
                ArrayList(urlList.map { it ?: "" }),
                position,
                ArrayList(thumbnailList.map { it ?: "" }),
                true,
                false,
            )
        }
    }

    fun statGoodsMessage(data: GoodsMessageContent?, isShow: Boolean, page: BizLogPage) {
        val bizLog = page.bizLogPageName
        val cardId = "my_goods_cards"
        val index = "0"
        val spm = bizLog.orEmpty().buildSpmRaw(cardId, index)
        val builder = if (isShow) {
            BizLogBuilder.createShowEvent("show")
        } else {
            BizLogBuilder.createClickWithName("click")
        }
        builder.setPageInfo(spm, page)

        builder.addArg(
            "item_id",
            if (UserLoginHelper.uid == _conversationInfo?.extension?.get("buyer")) "buyer" else "seller",
        )
            .addArg("conversation_type", data?.from ?: "live")
            .addArg("live_room_id", data?.liveRoomId)
            .addArg("live_id", data?.liveId)
            .addArg("goods_id", data?.goodsId)
            .addArg("card_type", "goods")
            .addArg("conversation_id", messageModuleProxy?.conversationInfo?.conversationIdentity?.targetId)
            .commit2()
    }

    fun statLinkCardMessage(data: MessageTextData?, isShow: Boolean, page: BizLogPage) {
        val bizLog = page.bizLogPageName
        val cardId = "url_cards"
        val index = "0"
        val spm = bizLog.orEmpty().buildSpmRaw(cardId, index)
        val builder = if (isShow) {
            BizLogBuilder.createShowEvent("show")
        } else {
            BizLogBuilder.createClickWithName("click")
        }
        builder.setPageInfo(spm, page)

        builder.addArg(
            "item_id",
            if (UserLoginHelper.uid == _conversationInfo?.extension?.get("buyer")) "buyer" else "seller",
        )
            .addArg(
                "url",
                if (!TextUtils.isEmpty(_conversationInfo?.extension?.get("link"))) {
                    _conversationInfo?.extension?.get("link")
                } else {
                    data?.content
                },
            )
            .addArg("card_type", "url")
            .addArg("order_source", if ("tb" == _conversationInfo?.extension?.get("source")) "1" else "0")
            .addArg("conversation_type", "normal")
            .addArg(
                "conversation_id",
                messageModuleProxy?.conversationInfo?.conversationIdentity?.targetId,
            )
            .commit2()
    }

    internal fun parseHtml(content: UrlWhitelistDto?, callback: (HashMap<String, String>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            content?.let { parseHtml(it, this@ChatListViewModel, callback) }
        }
    }

    /**
     * 通知服务器消除 @消息
     */
    fun cleanAtMsgStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            val request = MtopServiceFactory.create(IMChatAPI::class.java).cleanAtMsgStatus(
                RequestParams.createBuilder().addParam("cid", _conversationInfo?.conversationIdentity?.targetId).build(),
            )
            val result = ResponseConverter.convert(request)
            if (result.isSuccess()) {
                result.data?.takeIf { it.result != null }?.let {
                    _unreadHistory.postValue(Pair(null, 0))
                }
            }
        }
    }

    companion object {
        const val GROUP_TIME = 15 * 60 * 1000 //每隔 15 分钟展示一次时间

        const val DEFAULT_LOAD_COUNT = 30
    }
}
