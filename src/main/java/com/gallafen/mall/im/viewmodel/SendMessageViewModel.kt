package com.gallafen.mall.im.viewmodel

import android.content.Context
import android.os.SystemClock
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.dingpaas.aim.AIMMsgImageFileType
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.serializer.SerializerFeature
import callback2.ProgressCallback
import app.mention.MentionSpan
import app.pullup.Result2
import com.gallafen.mall.share.UriPathResolver
import com.gallafen.common.ext.appendKeyValues
import com.gallafen.common.ext.buildSpmRaw
import com.gallafen.common.mtop.MtopServiceFactory
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.common.stat.BizLogPage
import com.gallafen.gcmall.imsdk.common.entity.message.AtInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageImageData
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData
import com.gallafen.gcmall.imsdk.common.entity.message.data.struct.MessageStructAt
import com.gallafen.gcmall.imsdk.common.entity.message.data.struct.MessageStructContent
import com.gallafen.gcmall.imsdk.common.entity.message.data.struct.MessageStructElement
import com.gallafen.gcmall.imsdk.common.entity.message.data.struct.MessageStructText
import com.gallafen.mall.exception.DataException
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.bean.emoji.EmojiInfo
import com.gallafen.mall.im.chat.MessageModuleProxy
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.repository.ChatRepository
import com.gallafen.mall.im.util.ConversationHelper
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.picture.matisse.internal.entity.Item
import com.gallafen.mall.utils.globalCatch
import com.r2.diablo.arch.library.base.util.JsonUtils
import com.r2.diablo.arch.library.base.util.ToastUtils
import id.HostConfig
import request.RequestParams2
import java.net.URL
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class SendMessageViewModel : ViewModel() {

    /**
     * Only sendTextMessage writes here, with the local https message; postValue lets it be set off
     * the main thread, and if two values are posted before delivery, observers see only the last.
     */
    private val _localMessage: MutableLiveData<MessageInfo> = MutableLiveData()
    val localMessage: LiveData<MessageInfo> = _localMessage

    private val _emojiData = MutableLiveData<List<EmojiInfo>>()
    val emojiLiveData: LiveData<List<EmojiInfo>> = _emojiData

    private val repository by lazy { ChatRepository() }

    /**
     * Becomes true the first time requestServerSendGoodsMessage passes its check, and from then on
     * blocks every later goods request for this ViewModel's lifetime.
     */
    private var isFirstSendMessage = false

    /**
     * Sent as "goodsId" in the server goods request; when it is null or empty, that request is
     * never made.
     */
    var bizId: String? = null
    private var messageModuleProxy: MessageModuleProxy? = null
    private var page: BizLogPage? = null

    /**
     * Shared by sendEmojiMessage, sendImageMessage and sendTextMessage; errors and progress are
     * ignored, and each success calls requestServerSendGoodsMessage, whose flag limits the request
     * to one.
     */
    private val callback = object : ProgressCallback<MessageInfo> {
        override fun onError2(code: Int?, msg: String?, vararg extra: Any?) {
        }

        override fun onSuccess(result: MessageInfo?) {
            requestServerSendGoodsMessage()
        }

        override fun onProgress(progress: Long) {
        }
    }

    private fun getImageFileType(url: String): Int? {
        return URL(url).path.split(".").lastOrNull()?.let {
            when (it) {
                "png" -> AIMMsgImageFileType.IMAGE_FILE_TYPE_PNG.value
                "jpeg" -> AIMMsgImageFileType.IMAGE_FILE_TYPE_JPG.value
                "jpg" -> AIMMsgImageFileType.IMAGE_FILE_TYPE_JPG.value
                "gif" -> AIMMsgImageFileType.IMAGE_FILE_TYPE_GIF.value
                "webp" -> AIMMsgImageFileType.IMAGE_FILE_TYPE_WEBP.value
                else -> AIMMsgImageFileType.IMAGE_FILE_TYPE_UNKNOWN.value
            }
        }
    }

    /**
     * Lowercases the path's last dot-separated part, so "/a/B.JPG" gives "image/jpg".
     */
    private fun getImageMimeType(url: String): String? {
        return URL(url).path.split(".").lastOrNull()?.let { "image/${it.lowercase()}" }
    }

    private fun getMessageStructAt(uid: String?): MessageStructElement {
        val mMessageStructElement = MessageStructElement()
        // Element type 3 is the @ element; it carries only the mentioned uid, not the visible name
        // text.
        mMessageStructElement.elementType = 3
        val mMessageStructAt = MessageStructAt()
        mMessageStructAt.uid = uid
        mMessageStructElement.setAtStruct(mMessageStructAt)
        return mMessageStructElement
    }

    private fun getMessageStructText(text: String): MessageStructElement {
        val messageStructElement = MessageStructElement()
        // Element type 1 is a plain text element.
        messageStructElement.elementType = 1
        val messageStructText1 = MessageStructText()
        messageStructText1.text = text
        messageStructElement.setTextStruct(messageStructText1)
        return messageStructElement
    }

    private fun getSendMessageInfo(editable: Editable): MessageInfo {
        val addressee = messageModuleProxy?.conversationInfo?.conversationIdentity
        val mMessageInfo = MessageInfo(addressee)

        val spans = editable.getSpans(0, editable.length, MentionSpan::class.java)
        if (spans.isNotEmpty()) {
            val elements: ArrayList<MessageStructElement> = ArrayList()
            val textElement = getMessageStructText(editable.toString())
            textElement.textStruct.extension = hashMapOf("visible" to "false")
            elements.add(textElement)
            var lastEndIndex = 0
            // The slicing relies on getSpans returning spans in text order and not overlapping,
            // since lastEndIndex only moves forward.
            spans.forEachIndexed { index, at ->
                val spanStart = editable.getSpanStart(at)
                val spanEnd = editable.getSpanEnd(at)
                // Leading text before the first span; lastEndIndex is set to spanStart so the gap
                // check below does not add it a second time.
                if (index == 0 && spanStart > 0) {
                    elements.add(getMessageStructText(editable.subSequence(0, spanStart).toString()))
                    lastEndIndex = spanStart
                }
                // Fills the text between the previous span's end and this span's start.
                if (lastEndIndex < spanStart) {
                    elements.add(getMessageStructText(editable.subSequence(lastEndIndex, spanStart).toString()))
                }
                elements.add(getMessageStructAt(at.userInfo.uid))
                // After the last span, any trailing text becomes its own element; otherwise the
                // next span's gap starts from this span's end.
                if (index == spans.size - 1 && spanEnd <  editable.length) {
                    elements.add(getMessageStructText(editable.subSequence(spanEnd, editable.length).toString()))
                    lastEndIndex = editable.length
                } else {
                    lastEndIndex = spanEnd
                }
            }
            val mAtInfo = AtInfo()
            val currentMessageStructContent = MessageStructContent()
            currentMessageStructContent.elements = elements
            mAtInfo.setMessageStructContent(currentMessageStructContent)
            mMessageInfo.dataType = "at"
            mMessageInfo.atInfo = mAtInfo
            // The raw text is also kept under msgText, alongside a fixed prefix string.
            mMessageInfo.extension = mapOf(
                "jymBizKey|MsgDataPrefix" to "[有人@你]",
                "msgText" to editable.toString()
            )
        } else {
            val text = editable.toString()
            mMessageInfo.dataType = "text"
            // WriteNullListAsEmpty makes null list fields serialize as [] instead of being left
            // out.
            mMessageInfo.data = JSON.toJSONString(
                MessageTextData().apply { content = text },
                SerializerFeature.WriteNullListAsEmpty
            )
        }
        return mMessageInfo
    }

    /**
     * Exact, case-sensitive match, so "image/JPEG", "file/unknown" or null all map to UNKNOWN.
     */
    private fun mimeType2FileType(mimeType: String?): AIMMsgImageFileType {
        return when (mimeType) {
            "image/jpeg" -> AIMMsgImageFileType.IMAGE_FILE_TYPE_JPG
            "image/webp" -> AIMMsgImageFileType.IMAGE_FILE_TYPE_WEBP
            "image/jpg" -> AIMMsgImageFileType.IMAGE_FILE_TYPE_JPG
            "image/png" -> AIMMsgImageFileType.IMAGE_FILE_TYPE_PNG
            "image/gif" -> AIMMsgImageFileType.IMAGE_FILE_TYPE_GIF
            else -> AIMMsgImageFileType.IMAGE_FILE_TYPE_UNKNOWN
        }
    }

    private fun requestServerSendGoodsMessage() {
        // 首次发送消息成功后，交由服务端发商详消息
        if (!isFirstSendMessage && !TextUtils.isEmpty(bizId)) {
            isFirstSendMessage = true
            // Runs in viewModelScope, so it is cancelled when the ViewModel is cleared; the
            // response is not read.
            viewModelScope.launch {
                val request = MtopServiceFactory.createService(IMChatAPI::class.java)
                val params = RequestParams2.createBuilder()
                    .put("cid", messageModuleProxy?.conversationInfo?.conversationIdentity?.targetId)
                    .put("goodsId", bizId)
                    .build()
                request.requestServerSendGoodsMessage(params)
            }
        }
    }

    /**
     * Reads scene and source from the conversation extension; if appendKeyValues returns null, the
     * base URL is returned unchanged.
     */
    fun createGoodsListUrl(): String {
        val scene = messageModuleProxy?.conversationInfo?.extension?.get("scene")
        val source = messageModuleProxy?.conversationInfo?.extension?.get("source")
        var url = "https://${HostConfig.getHost()}/goods/fr/selectMyGoodsSend?from=normal&refresh=false"
        url = url.appendKeyValues(true, "scene", scene, "source", source) ?: url
        return url
    }

    fun initSendMessage(bizId: String?, messageModuleProxy: MessageModuleProxy, page: BizLogPage?) {
        this@SendMessageViewModel.bizId = bizId
        this@SendMessageViewModel.messageModuleProxy = messageModuleProxy
        this@SendMessageViewModel.page = page
        // Logs a show event for the goods button as soon as the screen is set up.
        statSendGoodsBtn(true)
    }

    /**
     *  发送emoji表情的message消息
     */
    fun sendEmojiMessage(emojiInfo: EmojiInfo) {
        // Wraps the emoji as a card with id 50000: the emoji JSON is the card content and the card
        // JSON is the message data. The extension holds the emoji id and the bracketed name, so
        // the name "smile" becomes "[smile]".
        val addressee = messageModuleProxy?.conversationInfo?.conversationIdentity
        val mMessageInfo = MessageInfo(addressee)
        mMessageInfo.dataType = "custom_msg"

        val cardItem = CardItem()
        cardItem.cardId = 50000
        cardItem.cardContent = JSON.toJSONString(emojiInfo)
        mMessageInfo.data = JSON.toJSONString(cardItem)

        mMessageInfo.extension = mapOf(
            "emoticonId" to emojiInfo.id,
            "jymBizKey|MsgDataProfile" to "[${emojiInfo.name}]"
        )
        messageModuleProxy?.sendMessage(mMessageInfo, callback)
    }

    fun sendGoodsMessage(msg: String) {
        val mJSONObject = JsonUtils.parseBean(msg, JSONObject::class.java)
        if (mJSONObject.getString("type") == "link") {
            sendTextMessage(SpannableStringBuilder(mJSONObject.getString("detailUrl")))
        } else {
            messageModuleProxy?.let {
                val conversationIdentity = it.conversationInfo?.conversationIdentity
                val messageInfo = MessageInfo(conversationIdentity)
                messageInfo.dataType = "custom_msg"
                val cardItem = CardItem()
                // Card id 10012 carries the whole raw msg as content; it is sent without the
                // shared callback, so it never triggers the goods request.
                cardItem.cardId = 10012
                cardItem.cardTitle = mJSONObject.getString("title")
                cardItem.cardContent = msg
                messageInfo.data = JSON.toJSONString(cardItem, SerializerFeature.WriteNullListAsEmpty)
                it.sendMessage(messageInfo)
            }
        }
    }

    fun sendImageMessage(context: Context?, paths: ArrayList<Item>?) {
        if (paths.isNullOrEmpty()) {
            return
        }
        // Each item becomes a separate message, and each successful send reaches the shared
        // callback.
        paths.forEach {
            messageModuleProxy?.let { proxy ->
                val mConversationIdentity = proxy.conversationInfo?.conversationIdentity
                val messageInfo = MessageInfo(mConversationIdentity)
                messageInfo.dataType = "pic"
                // Uses the item's path; when that is empty, the path is resolved from contentUri,
                // and a null context leaves it null.
                val realPath = if (TextUtils.isEmpty(it.path)) {
                    context?.let { c -> UriPathResolver.getFilePath(c, it.contentUri) }
                } else {
                    it.path
                }
                // The "file/unknown" fallback goes only into the data, while fileType is mapped
                // from the original mimeType, so an empty type still maps to UNKNOWN.
                val mimeType = if (TextUtils.isEmpty(it.mimeType)) "file/unknown" else it.mimeType
                val fileType = mimeType2FileType(it.mimeType).value
                messageInfo.data = JSON.toJSONString(
                    MessageImageData(realPath, mimeType, fileType).apply {
                        height = it.height
                        width = it.width
                    })

                proxy.sendMessage(messageInfo, callback)
            }
        }
    }

    /**
     * Builds the message the same way as text, but has no https check and uses the caller's
     * callback instead of the shared one.
     */
    fun sendReplyMessage(editable: Editable, referenceMid: MessageInfo?, callback: ProgressCallback<MessageInfo>? = null) {
        val message = getSendMessageInfo(editable)
        messageModuleProxy?.replyMessage(message, referenceMid, callback)
    }

    fun sendTextMessage(editable: Editable) {
        val message = getSendMessageInfo(editable)
        // Repeats the span check from getSendMessageInfo, so @ messages are always sent even when
        // the text starts with a URL.
        val hasRealAt = editable.getSpans(0, editable.length, MentionSpan::class.java).isNotEmpty()
        if (hasRealAt) {
            messageModuleProxy?.sendMessage(message, callback)
            return
        }

        if (!editable.toString().startsWith("https://")) {
            messageModuleProxy?.sendMessage(message, callback)
            return
        }

        // The message built above is dropped here; the URL text is rebuilt as a local-only message
        // for observers.
        val localMessage = MessageInfo(messageModuleProxy?.conversationInfo?.conversationIdentity)
        localMessage.dataType = "text"
        localMessage.data = JSON.toJSONString(
            MessageTextData().apply { content = editable.toString() },
            SerializerFeature.WriteNullListAsEmpty
        )
        // localId is "app-" plus the current milliseconds; sendTime comes from a second clock call
        // and can differ by a millisecond.
        localMessage.localId = "app-${System.currentTimeMillis()}"
        localMessage.sendTime = System.currentTimeMillis()
        localMessage.sender.targetId = UserLoginHelper.uid
        localMessage.sendStatus = 1
        localMessage.unreadCount = 1
        // Puts the localId into localExtension under "messageId".
        localMessage.localExtension.putAll(
            mapOf(
                "messageId" to localMessage.localId
            )
        )
        _localMessage.postValue(localMessage)
    }

    fun sendCommonFunctionMessageDebug() {
    }

    fun statSendGoodsBtn(isShow: Boolean) {
        // The spm value is built only when the page has a name; otherwise a null effectPage is
        // passed to setPageInfo.
        val effectPage = page?.bizLogPageName?.let {
            val spmC = "my_goods_button_exp"
            buildSpmRaw(it, spmC, "")
        }
        // True logs a "show" event and false logs a "click" event, both through the same page
        // info.
        val builder = if (isShow) {
            BizLogBuilder.createShowEvent("show")
        } else {
            BizLogBuilder.createClickWithName("click")
        }

        builder.setPageInfo(effectPage, page).commit2()
    }

    fun getEmojiData() {
        // Runs on the IO dispatcher; globalCatch shows a toast for errors thrown by the flow. In
        // collectLatest, Success posts the list, and Failure shows a toast with
        // DataException.errorMessage or else the throwable's message. Any other result type is
        // ignored.
        viewModelScope.launch(Dispatchers.IO) {
            repository.getEmoticonList(ConversationHelper.UserRole.BUYER)
                .globalCatch {
                    ToastUtils.showToastText(it.errorMessage)
                }
                .collectLatest {
                    if (it is Result2.Success) {
                        _emojiData.postValue(it.value)
                    }
                    if (it is Result2.Failure) {
                        if (it.throwable is DataException) {
                            val error = it.throwable.errorMessage
                            ToastUtils.showToastText(error)
                        } else {
                            val msg = it.throwable.message
                            ToastUtils.showToastText(msg)
                        }
                    }
                }
        }
    }
}
