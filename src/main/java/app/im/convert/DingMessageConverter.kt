/*
 * Converts instant-messaging messages between the AIM SDK model (AIMPubMessage, AIMPubMsgContent)
 * and the app's MessageInfo model, in both directions. On the way in, convertMessage turns one AIM
 * message into a MessageInfo: resolveDataType picks a dataType string, toMessageData serializes
 * the content to JSON, and buildStructContent rebuilds @-mention elements, with reply, recall,
 * attribute and extension data copied along. On the way out, buildSendMessage uses buildContent to
 * map a MessageInfo's dataType back to AIM content, then adds receivers and a callback context.
 * toMessageData calls convertMessageAuto for each message inside a combined forward, so conversion
 * can recurse. The one piece of shared state is attributeTimeCache, which updateAttributeTimes
 * reads and writes on every conversion.
 */
package app.im.convert

import android.text.TextUtils
import app2.ImSdkContext
import com.alibaba.dingpaas.aim.AIMConvType
import com.alibaba.dingpaas.aim.AIMMsgAudioContent
import com.alibaba.dingpaas.aim.AIMMsgContentType
import com.alibaba.dingpaas.aim.AIMMsgCustomContent
import com.alibaba.dingpaas.aim.AIMMsgFileContent
import com.alibaba.dingpaas.aim.AIMMsgImageCompressType
import com.alibaba.dingpaas.aim.AIMMsgImageContent
import com.alibaba.dingpaas.aim.AIMMsgImageFileType
import com.alibaba.dingpaas.aim.AIMMsgOrientation
import com.alibaba.dingpaas.aim.AIMMsgSendStatus
import com.alibaba.dingpaas.aim.AIMMsgStructElementType
import com.alibaba.dingpaas.aim.AIMMsgVideoContent
import com.alibaba.dingpaas.aim.AIMPubMessage
import com.alibaba.dingpaas.aim.AIMPubModule
import com.alibaba.dingpaas.aim.AIMPubMsgContent
import com.alibaba.dingpaas.aim.AIMPubMsgLocalExtensionUpdateInfo
import com.alibaba.dingpaas.aim.AIMPubMsgReference
import com.alibaba.dingpaas.aim.AIMPubMsgReferenceContent
import com.alibaba.dingpaas.aim.AIMPubMsgSendMessage
import com.alibaba.dingpaas.aim.AIMPubMsgSimpleContent
import com.alibaba.dingpaas.aim.AIMPubMsgStructContent
import com.alibaba.dingpaas.aim.AIMPubMsgStructElement
import com.alibaba.dingpaas.aim.AIMPubMsgStructElementAt
import com.alibaba.dingpaas.aim.AIMPubMsgStructElementUid
import com.alibaba.dingpaas.aim.AIMPubMsgTextContent
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo
import com.gallafen.gcmall.imsdk.common.entity.message.AtInfo
import com.gallafen.gcmall.imsdk.common.entity.message.AttributeInfo
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageAudioData
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageEmoticonData
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageFileData
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageForwardingData
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageImageData
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageSystemTipsData
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageVideoData
import com.gallafen.gcmall.imsdk.common.entity.message.data.struct.MessageStructAt
import com.gallafen.gcmall.imsdk.common.entity.message.data.struct.MessageStructContent
import com.gallafen.gcmall.imsdk.common.entity.message.data.struct.MessageStructElement
import com.gallafen.gcmall.imsdk.common.entity.message.data.struct.MessageStructText
import com.gallafen.gcmall.imsdk.common.entity.message.data.struct.MessageStructUid
import com.gallafen.gcmall.imsdk.common.entity.target.Target
import log.LogUtil
import gc.TimeUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * A singleton, so its one instance and its cache are shared by every caller and every thread.
 */
object DingMessageConverter {
    /**
     * Maps a message mid to the last attributeTime that updateAttributeTimes acted on. It is a
     * concurrent map because the object is shared. No code here removes entries, so the map keeps
     * one entry for each distinct mid whose time ever differed from its local value.
     */
    private val attributeTimeCache: MutableMap<String, Long> = ConcurrentHashMap()

    /**
     * 根据消息内容类型解析出 dataType，无法识别时返回 down_grade
     */
    private fun resolveDataType(aimMsgContent: AIMPubMsgContent): String {
        // The string returned here becomes MessageInfo.dataType, and the UI layer uses it to
        // choose how to render the message. It is worked out on its own, separately from the JSON
        // that toMessageData produces, so a message can have a dataType even when its data failed
        // to convert.
        when (aimMsgContent.contentType) {
            AIMMsgContentType.CONTENT_TYPE_TEXT -> {
                return "text"
            }

            AIMMsgContentType.CONTENT_TYPE_STRUCT, AIMMsgContentType.CONTENT_TYPE_AT -> {
                // Struct 与 AT 消息按文本类型处理
                return "text"
            }

            AIMMsgContentType.CONTENT_TYPE_IMAGE -> {
                return "pic"
            }

            AIMMsgContentType.CONTENT_TYPE_AUDIO -> {
                return "voice"
            }

            AIMMsgContentType.CONTENT_TYPE_VIDEO -> {
                return "video"
            }

            // The content type and custom content of the replied-to content are used. If the nested
            // reply content is missing, the access throws and the result is down_grade.
            AIMMsgContentType.CONTENT_TYPE_REPLY -> {
                // 回复消息的dataType取被回复内容的类型
                val replyContent = AIMPubMsgContent()
                // Only contentType and customContent are copied, because those are the only fields
                // this method reads. For example, a reply that quotes an image resolves to "pic",
                // and a reply that quotes an emoticon custom message resolves to "emoticon".
                try {
                    val replyComment = aimMsgContent.replyContent.replyContent
                    replyContent.contentType = replyComment.contentType
                    replyContent.customContent = replyComment.content?.customContent
                } catch (e: Throwable) {
                    return "down_grade"
                }
                // Recurses on the quoted content. A quoted reply is handled by the same branch one
                // level deeper.
                return resolveDataType(replyContent)
            }

            AIMMsgContentType.CONTENT_TYPE_COMBINE_FORWARD -> {
                // 合并转发
                return "forwarding"
            }

            AIMMsgContentType.CONTENT_TYPE_FILE -> {
                // 文件消息
                return "file"
            }

            AIMMsgContentType.CONTENT_TYPE_CUSTOM -> {
                // 自定义消息，dataType 取自消息体中的 dataType 字段
                return try {
                    // The custom payload is a UTF-8 JSON envelope such as
                    // {"dataType":"emoticon","data":{...}}, which resolves to "emoticon". If the
                    // parse yields null, the call to getString throws, and the catch below turns
                    // that into down_grade.
                    val messageData = JSON.parseObject(String(aimMsgContent.customContent.binaryData, Charsets.UTF_8))
                    val dataType = messageData.getString("dataType")
                    // dataType 为空时降级处理
                    if (!TextUtils.isEmpty(dataType)) dataType else "down_grade"
                } catch (e: Throwable) {
                    "down_grade"
                }
            }

            else -> {
                // Any content type not listed above resolves to down_grade.
                return "down_grade"
            }
        }
    }

    /**
     * Builds the outgoing content for buildSendMessage and is roughly the inverse of
     * toMessageData. The dataType string decides the branch. "at" is sent as CONTENT_TYPE_AT, but
     * resolveDataType reads AT back as "text", so the dataType string does not round-trip.
     */
    private fun buildContent(messageInfo: MessageInfo, dataType: String?): AIMPubMsgContent {
        val content = AIMPubMsgContent()
        if ("text" == dataType) {
            // If there is no text data, the text is sent as null while the type is still set to
            // text.
            val messageText = messageInfo.getDataObject(MessageTextData::class.java)
            val textContent = AIMPubMsgTextContent()
            textContent.text = messageText?.content
            content.textContent = textContent
            content.contentType = AIMMsgContentType.CONTENT_TYPE_TEXT
        } else if ("at" == dataType) {
            // AT 消息使用 struct 内容承载
            content.contentType = AIMMsgContentType.CONTENT_TYPE_AT
            // The list is attached before it is filled. A message with no AtInfo or no struct
            // content is therefore sent with an empty element list rather than with null.
            val structContent = AIMPubMsgStructContent()
            val elements = ArrayList<AIMPubMsgStructElement>()
            structContent.elements = elements
            val atInfo = messageInfo.getAtInfo()
            if (null != atInfo && null != atInfo.getMessageStructContent()) {
                val structAtPart: List<MessageStructElement>? = atInfo.getMessageStructContent()?.getElements()
                if (null != structAtPart) {
                    for (structElement in structAtPart) {
                        val dingStructElement = AIMPubMsgStructElement()
                        // The stored integer is turned back into the SDK enum, which mirrors the
                        // elementType.value that buildStructContent reads on receive.
                        dingStructElement.elementType = AIMMsgStructElementType.forValue(structElement.getElementType())
                        // Each element may carry a text part, a uid part and an at part
                        // independently. Each part is copied only when it is present and is left
                        // null otherwise, the same rule buildStructContent applies in the other
                        // direction.
                        dingStructElement.textContent =
                            if (null != structElement.getTextStruct()) AIMPubMsgTextContent().also { textContent2 ->
                                val textStructPart = structElement.getTextStruct()
                                textContent2.text = textStructPart.getText()
                                textContent2.encryptedText = textStructPart.getEncryptedText()
                                textContent2.extension = textStructPart.getExtension()
                            } else null
                        dingStructElement.uidElement =
                            if (null != structElement.getUidStruct()) AIMPubMsgStructElementUid().also { elementUid: AIMPubMsgStructElementUid ->
                                val uidStructPart = structElement.getUidStruct()
                                elementUid.uid = uidStructPart.getUid()
                                elementUid.defaultNick = uidStructPart.getDefaultNick()
                                elementUid.prefix = uidStructPart.getPrefix()
                            } else null
                        dingStructElement.atElement =
                            if (null != structElement.getAtStruct()) AIMPubMsgStructElementAt().also { structElementAt ->
                                val atStructPart = structElement.getAtStruct()
                                structElementAt.uid = atStructPart.getUid()
                                structElementAt.isAtAll = atStructPart.isAtAll()
                                structElementAt.defaultNick = atStructPart.defaultNick
                            } else null
                        elements.add(dingStructElement)
                    }
                }
            }
            content.structContent = structContent
        } else if ("pic" == dataType) {
            // When there is no image data, an empty AIMMsgImageContent is still attached, so the
            // image type always has a content object.
            content.contentType = AIMMsgContentType.CONTENT_TYPE_IMAGE
            val messageImageData = messageInfo.getImageData()
            val imageContent = AIMMsgImageContent()
            if (null != messageImageData) {
                imageContent.mediaId = messageImageData.mediaId
                imageContent.localPath = messageImageData.localPath
                imageContent.mimeType = messageImageData.mimeType
                imageContent.originalUrl = messageImageData.originalUrl
                imageContent.thumbnailUrl = messageImageData.thumbnailUrl
                imageContent.extension = messageImageData.extension
                imageContent.height = messageImageData.height
                // Orientation, compress type and file type are stored as integers in
                // MessageImageData and are turned back into SDK enums with forValue.
                imageContent.orientation = AIMMsgOrientation.forValue(messageImageData.orientation)
                imageContent.size = messageImageData.size
                imageContent.type = AIMMsgImageCompressType.forValue(messageImageData.type)
                imageContent.thumbnailUrl = messageImageData.thumbnailUrl
                imageContent.width = messageImageData.width
                imageContent.fileType = AIMMsgImageFileType.forValue(messageImageData.fileType)
            }
            content.imageContent = imageContent
        } else if ("voice" == dataType) {
            content.contentType = AIMMsgContentType.CONTENT_TYPE_AUDIO
            val messageAudioData = messageInfo.getAudioData()
            val audioContent = AIMMsgAudioContent()
            if (null != messageAudioData) {
                audioContent.mimeType = messageAudioData.mimeType
                audioContent.url = messageAudioData.url
                audioContent.localPath = messageAudioData.localPath
                audioContent.mediaId = messageAudioData.mediaId
                audioContent.duration = messageAudioData.duration
            }
            content.audioContent = audioContent
        } else if ("video" == dataType) {
            // Video fields are copied one to one. When there is no video data, an empty
            // AIMMsgVideoContent is sent.
            val messageVideoData = messageInfo.getVideoData()
            val videoContent = AIMMsgVideoContent()
            if (null != messageVideoData) {
                videoContent.localPath = messageVideoData.localPath
                videoContent.mimeType = messageVideoData.mimeType
                videoContent.height = messageVideoData.height
                videoContent.width = messageVideoData.width
                videoContent.coverWidth = messageVideoData.coverWidth
                videoContent.coverHeight = messageVideoData.coverHeight
                videoContent.coverLocalPath = messageVideoData.coverLocalPath
                videoContent.fileSize = messageVideoData.fileSize
                videoContent.duration = messageVideoData.duration
                videoContent.coverMimeType = messageVideoData.coverMimeType
                videoContent.url = messageVideoData.url
                videoContent.mediaId = messageVideoData.mediaId
                videoContent.coverUrl = messageVideoData.coverUrl
                videoContent.coverMediaId = messageVideoData.coverMediaId
            }
            content.contentType = AIMMsgContentType.CONTENT_TYPE_VIDEO
            content.videoContent = videoContent
        } else if ("emoticon" == dataType) {
            // Emoticons go out as custom content with the envelope
            // {"dataType":"emoticon","data":{url,alt,width,height,id,packageId}}. toMessageData's
            // emoticon branch reads these same keys back. If there is no emoticon data, the "data"
            // key is left out.
            val messageEmoticonData = messageInfo.getEmoticonData()
            val customContent = AIMMsgCustomContent()
            val jsonObject = JSONObject()
            jsonObject["dataType"] = "emoticon" // 自定义消息的类型
            val data = JSONObject()
            if (messageEmoticonData != null) {
                data["url"] = messageEmoticonData.url
                data["alt"] = messageEmoticonData.alt
                data["width"] = messageEmoticonData.width
                data["height"] = messageEmoticonData.height
                data["id"] = messageEmoticonData.id
                data["packageId"] = messageEmoticonData.packageId
                jsonObject["data"] = data //图片属性相关
            }
            customContent.binaryData = JSON.toJSONBytes(jsonObject)
            content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM
            content.customContent = customContent
        } else if ("system_tips" == dataType) {
            // Unlike the emoticon branch, "data" here holds the tips object serialized as a JSON
            // string, not as a nested object.
            val tipsData = messageInfo.getSystemTipsData()
            val customContent = AIMMsgCustomContent()
            // 系统提示以 JSON 字符串放入 data
            val typeAndData = JSONObject()
            typeAndData["dataType"] = "system_tips"
            typeAndData["data"] = JSON.toJSONString(tipsData)
            customContent.binaryData = JSON.toJSONBytes(typeAndData)
            content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM
            content.customContent = customContent
        } else {
            // Every other dataType string, including "file" and "forwarding", reaches this branch
            // and is sent as custom content wrapping the message's own dataType and data.
            val customContent = AIMMsgCustomContent()
            // 其他类型均作为自定义消息发送
            val typeAndData = JSONObject()
            // dataType用于区分自定义的消息类型
            typeAndData["dataType"] = messageInfo.getDataType()
            // data直接使用消息中的数据
            typeAndData["data"] = messageInfo.getData()
            // The envelope is stored as UTF-8 JSON bytes, the form that resolveDataType and
            // toMessageData decode.
            customContent.binaryData = JSON.toJSONBytes(typeAndData)
            content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM
            content.customContent = customContent
        }
        return content
    }

    /**
     * Unrecognised content becomes text data with a fixed placeholder, so it still renders as an
     * ordinary text message.
     */
    private fun unknownTypeJson(): String {
        // 未知类型消息按文本展示
        return JSON.toJSONString(MessageTextData("未知类型的消息"))
    }

    // 比较服务端与本地记录的 attributeTime，时间为 0 时清空本地 attributes
    private fun updateAttributeTimes(
        uid: String?,
        appCid: String?,
        dingMessageList: ArrayList<AIMPubMessage>
    ) {
        // For example, a server time of 5 against a local time of 3 is recorded in the cache and
        // queued as an update. A server time of 0 against a local time of 3 is queued for
        // clearing. A server time of 5 against a local time of 5 is skipped.
        val timeStrMap: MutableMap<String, String> = HashMap<String, String>()
        val updateObjs: MutableList<AIMPubMessage> = java.util.ArrayList<AIMPubMessage>()
        val clearObjs: MutableList<AIMPubMessage> = java.util.ArrayList<AIMPubMessage>()
        for (dingMessage in dingMessageList) {
            // A message is considered only when both extension maps exist, the server key is
            // present, and it has a localid. The localid is needed because local-extension updates
            // are addressed by localid.
            if (dingMessage.extension == null || dingMessage.localExtension == null ||
                !dingMessage.extension.containsKey("imKey|attributeTime") ||
                TextUtils.isEmpty(dingMessage.localid)
            ) {
                continue
            }
            val time = TimeUtils.parseLong(dingMessage.extension["imKey|attributeTime"])
            // The server value is read under "imKey|attributeTime", while the local copy is read
            // under plain "attributeTime".
            val locationAttributeTime = TimeUtils.parseLong(dingMessage.localExtension["attributeTime"])
            if (time == locationAttributeTime) {
                continue
            }
            // If this mid was already handled with the same time, it is skipped. This stops
            // repeated conversions of one message from sending the same update again before the
            // local extension catches up.
            val lastCacheTime: Long? = attributeTimeCache[dingMessage.mid]
            if (attributeTimeCache.containsKey(dingMessage.mid) && null != lastCacheTime && lastCacheTime == time) {
                continue
            }

            // The time is recorded before any update is sent, so a later conversion with the same
            // time is skipped whatever the update's result.
            attributeTimeCache[dingMessage.mid] = time

            // A server time of zero means the message's attributes must be cleared locally. Any
            // other changed time goes to the update list.
            if (time == 0L) {
                clearObjs.add(dingMessage)
            } else {
                timeStrMap[dingMessage.localid] = time.toString() + ""
                updateObjs.add(dingMessage)
            }
        }

        if (clearObjs.isNotEmpty()) {
            // If the message service for this uid is null, the clears are silently dropped,
            // although their times are already cached.
            val msgService = AIMPubModule.getModuleInstance(uid).msgService
            if (null != msgService) {
                val objs = ArrayList<AIMPubMsgLocalExtensionUpdateInfo>()
                for (i in clearObjs.indices) {
                    val messageInfo = clearObjs[i]
                    // Each clear writes attributeTime "0" and an empty attributes value for the
                    // message's localid in this appCid. Once written, the local time equals the
                    // server's 0, so later conversions of the message skip it at the equality
                    // check.
                    val clearObj = AIMPubMsgLocalExtensionUpdateInfo()
                    clearObj.localid = (messageInfo.localid)
                    clearObj.appCid = appCid
                    val clearObjExtension: HashMap<String, String> = HashMap<String, String>()
                    clearObj.extension = clearObjExtension
                    clearObjExtension["attributeTime"] = "0"
                    clearObj.extension["attributes"] = ""
                    objs.add(clearObj)
                }
                // No listener is passed, so the result of the update is not observed here.
                msgService.updateLocalExtensionByKey(objs,  null)
            }
        }

        if (updateObjs.isNotEmpty()) {
            val messageMap: MutableMap<String?, String?> = HashMap<String?, String?>()
            val jsonArray = JSONArray()
            for (message in updateObjs) {
                jsonArray.add(message.mid)
                messageMap[message.mid] = message.localid
            }
            LogUtil.i("DingIMConverter listAttribute size = " + jsonArray.size)
        }
    }

    /**
     * Mirrors the struct-element copy in buildContent for received messages. A null or empty list
     * returns null instead of an empty MessageStructContent, so AtInfo then holds no struct
     * content.
     */
    private fun buildStructContent(elements: ArrayList<AIMPubMsgStructElement>?): MessageStructContent? {
        if (null == elements || elements.isEmpty()) {
            return null
        }
        val returnStructContent = MessageStructContent()
        val structElements = ArrayList<MessageStructElement>()
        returnStructContent.setElements(structElements)
        for (structElement in elements) {
            // build area for MessageStructElement
            val build = MessageStructElement()
            // The SDK enum is stored as its integer value, which buildContent turns back with
            // forValue.
            build.setElementType(structElement.elementType.value)
            // As when sending, each text, uid and at part is copied only when present and is left
            // null otherwise.
            val textStruct =
                if (structElement.textContent != null) structElement.textContent.let { textContent ->
                    MessageStructText().also { textStruct ->
                        textStruct.setText(textContent.text)
                        textStruct.setEncryptedText(textContent.encryptedText)
                        textStruct.setExtension(textContent.extension)
                    }
                } else null
            build.setTextStruct(textStruct)
            val uidStruct =
                if (structElement.uidElement != null) structElement.uidElement.let { uidElement ->
                    MessageStructUid()
                        .also { uidStruct ->
                            uidStruct.setUid(uidElement.uid)
                            uidStruct.setDefaultNick(uidElement.defaultNick)
                            uidStruct.setPrefix(uidElement.prefix)
                        }
                } else null
            build.setUidStruct(uidStruct)
            val atStruct =
                if (structElement.atElement != null)
                    MessageStructAt().also { atStruct ->
                        atStruct.setAtAll(structElement.atElement.isAtAll)
                        atStruct.defaultNick = structElement.atElement.defaultNick
                        atStruct.setUid(structElement.atElement.uid)
                    }
                else null
            build.setAtStruct(atStruct)
            structElements.add(build)
        }
        return returnStructContent
    }

    /**
     * 将消息内容转换为对应 dataType 的 JSON 数据，无法识别的类型返回未知类型的文本数据
     */
    fun toMessageData(uid: String?, aimMsgContent: AIMPubMsgContent): String {
        // Most branches read sub-contents without null checks, so content that is missing the part
        // its type requires can throw. convertMessage catches this and stores empty data instead.
        when (aimMsgContent.contentType) {
            AIMMsgContentType.CONTENT_TYPE_TEXT -> {
                val messageText = MessageTextData()
                messageText.content = (aimMsgContent.textContent.text)
                return JSON.toJSONString(messageText)
            }

            AIMMsgContentType.CONTENT_TYPE_STRUCT, AIMMsgContentType.CONTENT_TYPE_AT -> {
                val messageText = MessageTextData()
                // Only the first element that has a text part is used. Mentions, uid elements and
                // any later text are not included. For example, [at @X, text "hi", text "there"]
                // gives the content "hi".
                val parts = aimMsgContent.structContent.elements
                if (null != parts) {
                    for (part in parts) {
                        if (null != part.textContent) {
                            messageText.content = (part.textContent.text)
                            break
                        }
                    }
                }
                return JSON.toJSONString(messageText)
            }

            AIMMsgContentType.CONTENT_TYPE_IMAGE -> {
                val messageImage = MessageImageData()

                val imageContent: AIMMsgImageContent = aimMsgContent.imageContent
                messageImage.localPath = imageContent.localPath
                messageImage.extension = imageContent.extension
                messageImage.height = imageContent.height
                messageImage.width = imageContent.width
                messageImage.mediaId = imageContent.mediaId
                messageImage.mimeType = imageContent.mimeType
                // The enums are stored as their integer values, which buildContent later turns
                // back with forValue.
                messageImage.orientation = imageContent.orientation.value
                messageImage.originalUrl = (aimMsgContent.imageContent.originalUrl)
                messageImage.size = (aimMsgContent.imageContent.size)
                messageImage.thumbnailUrl = aimMsgContent.imageContent.thumbnailUrl
                messageImage.type = (aimMsgContent.imageContent.type.value)

                return JSON.toJSONString(messageImage)
            }

            AIMMsgContentType.CONTENT_TYPE_AUDIO -> {
                val messageAudioData = MessageAudioData()
                messageAudioData.url = (aimMsgContent.audioContent.url)
                messageAudioData.localPath = (aimMsgContent.audioContent.localPath)
                messageAudioData.duration = (aimMsgContent.audioContent.duration)
                messageAudioData.mediaId = (aimMsgContent.audioContent.mediaId)
                messageAudioData.mimeType = (aimMsgContent.audioContent.mimeType)
                return JSON.toJSONString(messageAudioData)
            }

            AIMMsgContentType.CONTENT_TYPE_VIDEO -> {
                val messageVideoData = MessageVideoData()
                val videoContent: AIMMsgVideoContent = aimMsgContent.videoContent
                messageVideoData.url = videoContent.url
                messageVideoData.coverHeight = videoContent.coverHeight
                messageVideoData.coverLocalPath = videoContent.coverLocalPath
                messageVideoData.coverMediaId = videoContent.coverMediaId
                messageVideoData.coverMimeType = videoContent.coverMimeType
                messageVideoData.coverUrl = videoContent.coverUrl
                messageVideoData.coverWidth = videoContent.coverWidth
                messageVideoData.duration = videoContent.duration
                messageVideoData.fileSize = videoContent.fileSize
                messageVideoData.height = videoContent.height
                messageVideoData.localPath = videoContent.localPath
                messageVideoData.mediaId = videoContent.mediaId
                messageVideoData.mimeType = videoContent.mimeType
                messageVideoData.width = videoContent.width
                return JSON.toJSONString(messageVideoData)
            }

            AIMMsgContentType.CONTENT_TYPE_REPLY -> {
                // 回复消息按被回复的内容解析，异常时按已拷贝的部分内容解析
                val messageContent = AIMPubMsgContent()
                try {
                    val replyComment = aimMsgContent.replyContent.replyContent
                    messageContent.contentType  = replyComment.contentType
                    val simple = replyComment.content
                    messageContent.audioContent = simple.audioContent
                    messageContent.customContent = simple.customContent
                    messageContent.fileContent = simple.fileContent
                    messageContent.geoContent = simple.geoContent
                    messageContent.imageContent = simple.imageContent
                    messageContent.structContent = simple.structContent
                    messageContent.videoContent = simple.videoContent
                    messageContent.textContent = simple.textContent
                } catch (e: Throwable) {
                    LogUtil.jpe(e)
                }
                // Recurses on the quoted content. A nested reply recurses again.
                return toMessageData(uid, messageContent)
            }

            AIMMsgContentType.CONTENT_TYPE_COMBINE_FORWARD -> {
                val forwarding = MessageForwardingData()
                val dingMessageArrayList: MutableList<MessageInfo> = java.util.ArrayList<MessageInfo>()
                // Each forwarded item is rebuilt as a full AIMPubMessage with its id,
                // conversation, time, extension, sender and content. It is then converted by
                // convertMessageAuto, which picks single or group chat from the item's own appCid.
                // An item that is a reply keeps its replyContent; any other item has its simple
                // content copied part by part.
                for (dingMessage in aimMsgContent.combineForwardContent.combineForward) {
                    val msg = AIMPubMessage()

                    msg.mid       = (dingMessage.mid)
                    msg.appCid    = (dingMessage.appCid)
                    msg.createdAt = (dingMessage.createdAt)
                    msg.extension = (dingMessage.extension)
                    msg.sender    = (dingMessage.sender)

                    // 将合并转发中的内容拷贝为完整的消息内容
                    val contentBuild = AIMPubMsgContent()
                    val simpleContent = dingMessage.combineContent
                    contentBuild.contentType = (simpleContent.contentType)
                    if (contentBuild.contentType == AIMMsgContentType.CONTENT_TYPE_REPLY) {
                        contentBuild.replyContent = (simpleContent.replyContent)
                    } else {
                        val dingSimpleMessageContent: AIMPubMsgSimpleContent =  simpleContent.simpleContent
                        contentBuild.audioContent = (dingSimpleMessageContent.audioContent)
                        contentBuild.customContent = (dingSimpleMessageContent.customContent)
                        contentBuild.fileContent = (dingSimpleMessageContent.fileContent)
                        contentBuild.geoContent = (dingSimpleMessageContent.geoContent)
                        contentBuild.imageContent = (dingSimpleMessageContent.imageContent)
                        contentBuild.structContent = (dingSimpleMessageContent.structContent)
                        contentBuild.videoContent = (dingSimpleMessageContent.videoContent)
                        contentBuild.textContent = (dingSimpleMessageContent.textContent)
                    }
                    msg.content = contentBuild
                    val messageInfo = convertMessageAuto(uid, msg)
                    dingMessageArrayList.add(messageInfo)
                }
                forwarding.list = dingMessageArrayList
                // The result is a list of complete MessageInfo objects, each holding its own
                // dataType and data, serialized inside the forwarding JSON.
                return JSON.toJSONString(forwarding)
            }

            AIMMsgContentType.CONTENT_TYPE_FILE -> {
                val textData = MessageFileData()
                // File content maps one to one onto MessageFileData.
                val imageContent: AIMMsgFileContent = aimMsgContent.fileContent
                textData.fileSize = imageContent.fileSize
                textData.localPath = imageContent.localPath
                textData.fileName = imageContent.fileName
                textData.mediaId = imageContent.mediaId
                textData.mimeType = imageContent.mimeType
                textData.url = imageContent.url

                return JSON.toJSONString(textData)
            }

            AIMMsgContentType.CONTENT_TYPE_CUSTOM -> {
                // The custom bytes are decoded as the envelope that buildContent writes. If the
                // parse yields null, the unknown-type text is returned.
                val messageData = JSON.parseObject(String(aimMsgContent.getCustomContent().binaryData, Charsets.UTF_8))
                    ?: return unknownTypeJson()
                val type = messageData.getString("dataType")
                val data = messageData.getJSONObject("data")
                // 系统提示与表情单独解析，其他有类型的自定义消息直接返回 data
                if ("system_tips" == type) {
                    val messageTips = MessageSystemTipsData()
                    val content = data.getString("content")
                    messageTips.content = (content)
                    return JSON.toJSONString(messageTips)
                } else if ("emoticon" == type) {
                    val messageEmoticonData = MessageEmoticonData()
                    messageEmoticonData.url = data.getString("url")
                    messageEmoticonData.alt = data.getString("alt")
                    // getIntValue yields 0 for a missing width or height instead of null.
                    messageEmoticonData.width = data.getIntValue("width")
                    messageEmoticonData.height = data.getIntValue("height")
                    messageEmoticonData.id = data.getString("id")
                    messageEmoticonData.packageId = data.getString("packageId")
                    return JSON.toJSONString(messageEmoticonData)
                } else if (!TextUtils.isEmpty(type)) {
                    // For any other named type, the envelope is removed and only its data is
                    // returned. For example, {"dataType":"card","data":{"id":7}} becomes {"id":7},
                    // while the type itself is reported by resolveDataType.
                    return JSON.toJSONString(data)
                }
                // A custom message with an empty or missing dataType is shown as unknown.
                return unknownTypeJson()
            }

            else -> {
                return unknownTypeJson()
            }
        }
    }

    /**
     * Sort time and send time both come from createdAt. The original AIM message is kept as the
     * origin so that later code can reach SDK fields this mapping does not copy.
     */
    fun convertMessage(uid: String?, aimConvType: AIMConvType?, aimMessage: AIMPubMessage): MessageInfo {
        val messageInfo = MessageInfo(
            ConversationIdentity(
                ConversationConverter.toChatType(aimConvType),
                aimMessage.appCid
            )
        )

        // 记录原消息
        messageInfo.setOrigin(aimMessage)
        messageInfo.setLocalId(aimMessage.localid)

        messageInfo.setMessageId(aimMessage.mid)
        messageInfo.setSortedTime(aimMessage.createdAt)
        messageInfo.setSendTime(aimMessage.createdAt)

        messageInfo.setUnreadCount(aimMessage.unreadCount)

        // The dataType is set even when the data conversion below fails, so the message keeps its
        // type and has empty data.
        messageInfo.setDataType(resolveDataType(aimMessage.content))

        // 数据转换可能抛出异常，异常时使用空数据
        messageInfo.setData(
            try {
                toMessageData(uid, aimMessage.content)
            } catch (e: Throwable) {
                LogUtil.jpe(e)
                ""
            }
        )
        // The sender's send status is mapped to the app's integer codes through toSendStatusCode.
        messageInfo.setSender(Target(1, aimMessage.sender))
        messageInfo.setSendStatus(toSendStatusCode(aimMessage.status))

        messageInfo.setDeleteStatus(getDeleteStatus(aimMessage))
        messageInfo.setRevokeStatus(getRevokeStatus(aimMessage))
        fillRecallInfo(aimMessage, messageInfo)

        if (null != aimMessage.extension) {
            // Reply details are filled only when the server extension map exists. Without that
            // map, the quoted message's id, sender and data are not set either.
            if (aimMessage.extension.containsKey("imKey|replyCount")) {
                messageInfo.getReplyInfo().repliedCount = TimeUtils.parseInt(aimMessage.extension["imKey|replyCount"])
            }
            if (aimMessage.extension.containsKey("imKey|cancel")) {
                // The quoted message is marked as recalled only when the value parses to 2.
                messageInfo.getReplyInfo().isReplyMsgRecall = TimeUtils.parseInt(
                    aimMessage.extension["imKey|cancel"]
                ) == 2
            }
            val content: AIMPubMsgContent = aimMessage.content
            // The quoted message's content is rebuilt in full and passed through the same
            // toMessageData and resolveDataType used for the message itself, so the reply preview
            // follows the same rules.
            if (content.contentType === AIMMsgContentType.CONTENT_TYPE_REPLY) {
                val reply = content.replyContent
                val referenceMsg: AIMPubMsgReference? = reply.referenceMsg

                if (null != referenceMsg && null != referenceMsg.referenceContent) {
                    messageInfo.getReplyInfo().replyMessageId = referenceMsg.mid
                    messageInfo.getReplyInfo().replyMsgSender = referenceMsg.sender

                    val contentBuild = AIMPubMsgContent()
                    val referenceContentData: AIMPubMsgReferenceContent = referenceMsg.referenceContent
                    contentBuild.contentType = referenceContentData.contentType
                    val refContentFull = referenceContentData.content
                    contentBuild.audioContent = refContentFull.audioContent
                    contentBuild.customContent = (refContentFull.customContent)
                    contentBuild.fileContent = (refContentFull.fileContent)
                    contentBuild.geoContent = (refContentFull.geoContent)
                    contentBuild.imageContent = (refContentFull.imageContent)
                    contentBuild.structContent = (refContentFull.structContent)
                    contentBuild.videoContent = (refContentFull.videoContent)
                    contentBuild.textContent = (refContentFull.textContent)

                    // 同时记录被回复消息的内容与类型
                    messageInfo.getReplyInfo().replyMessageData = toMessageData(uid, contentBuild)
                    messageInfo.getReplyInfo().replyMessageContentType = resolveDataType(contentBuild)
                }
            }
        }
        // Attributes are stored locally as a JSON array string. An empty string, which is what a
        // clear writes, leaves the attributes untouched, and a parse error is logged without
        // failing the conversion.
        if (null != aimMessage.localExtension && aimMessage.localExtension.containsKey("attributes")) {
            try {
                if (!TextUtils.isEmpty(aimMessage.localExtension["attributes"])) {
                    messageInfo.getAttributeInfo().attributes =
                        JSON.parseArray(
                            aimMessage.localExtension["attributes"],
                            AttributeInfo.MessageAttribute::class.java
                        )
                }
            } catch (e: Throwable) {
                LogUtil.jpe(e)
            }
        }
        // AT 消息（包括回复中的 AT 消息）解析出结构化内容放入 AtInfo
        if (aimMessage.content != null
            && aimMessage.content.contentType == AIMMsgContentType.CONTENT_TYPE_AT
        ) {
            // A plain AT message takes its mentions from its own struct content.
            val atInfo = AtInfo()
            atInfo.setMessageStructContent(
                buildStructContent(
                    if (null != aimMessage.content.structContent) aimMessage.content.structContent.elements else null
                )
            )
            messageInfo.setAtInfo(atInfo)
        } else if (aimMessage.content != null
            && aimMessage.content.contentType == AIMMsgContentType.CONTENT_TYPE_REPLY
            && aimMessage.content.replyContent.replyContent.contentType == AIMMsgContentType.CONTENT_TYPE_AT
        ) {
            // A reply whose quoted content is an AT message takes its mentions from that quoted
            // content.
            val atInfo = AtInfo()
            atInfo.setMessageStructContent(
                buildStructContent(
                    aimMessage.content.replyContent
                        .replyContent?.content?.structContent?.elements
                )
            )

            messageInfo.setAtInfo(atInfo)
        }
        if (null != aimMessage.localExtension) {
            // The local extension, user extension and server extension are each copied into a new
            // map, so the MessageInfo does not share the SDK's map instances.
            val localExtension: HashMap<String, String> = HashMap<String, String>()
            localExtension.putAll(aimMessage.localExtension)
            messageInfo.setLocalExtension(localExtension)
        }
        if (null != aimMessage.userExtension) {
            val userExtension: HashMap<String, Any> = HashMap<String, Any>()
            userExtension.putAll(aimMessage.userExtension)
            messageInfo.setUserExtension(userExtension)
        }
        if (null != aimMessage.extension) {
            messageInfo.setExtension(HashMap<String, String>(aimMessage.extension))
        }
        // This runs after the attributes were read above, so a clear issued here only shows up in
        // later conversions of the message.
        updateAttributeTimes(uid, aimMessage.appCid, arrayListOf(aimMessage))
        return messageInfo
    }

    /**
     * Every message in the list gets the same conversation type. A null list returns an empty
     * list, and null entries are skipped.
     */
    fun convertMessages(
        uid: String?,
        aimConvType: AIMConvType?,
        aimMessage: List<AIMPubMessage?>?
    ): List<MessageInfo> {
        val messageInfoList: MutableList<MessageInfo> = java.util.ArrayList<MessageInfo>()
        if (aimMessage != null) {
            for (message in aimMessage) {
                if (message == null) {
                    continue
                }
                messageInfoList.add(convertMessage(uid, aimConvType, message))
            }
        }
        return messageInfoList
    }

    /**
     * An empty or null uid returns a blank message with no fields set.
     */
    fun buildSendMessage(uid: String?, messageInfo: MessageInfo, conversationInfo: ConversationInfo?): AIMPubMsgSendMessage {
        val msg = AIMPubMsgSendMessage()
        if (uid.isNullOrEmpty()) return msg
        msg.appCid = (messageInfo.conversationIdentity?.targetId)
        // The server extension is copied into a new map, while the local extension is passed on as
        // the same object.
        msg.extension = (HashMap<String?, String?>(messageInfo.getExtension()))
        msg.content = (buildContent(messageInfo, messageInfo.getDataType()))
        msg.localExtension = messageInfo.getLocalExtension()
        val receivers = ArrayList<String?>()
        // chatType 为 1 时接收者为自己和对方，否则取会话本地数据中的用户列表
        if (messageInfo.getConversationIdentity()?.chatType == 1) {
            receivers.add(uid)
            receivers.add(
                ConversationConverter.getPeerUid(
                    uid,
                    messageInfo.getConversationIdentity()?.targetId ?: ""))
        } else {
            val localData = conversationInfo?.getLocalData()
            @Suppress("UNCHECKED_CAST")
            receivers.addAll((localData?.get("unIgnoreReadUserInfoList") as? List<String>) ?: emptyList())
        }
        msg.receivers = receivers
        // The callback context lets the send callback know the message's dataType and the app id.
        msg.callbackCtx = buildCallbackContext(messageInfo)
        return msg
    }

    // 1 发送中，2 发送失败，3 发送成功
    fun toSendStatus(status: Int): AIMMsgSendStatus {
        // The inverse of toSendStatusCode: 1, 2 and 3 map to sending, failed and sent, and any
        // other value, such as 0, maps to unknown.
        return when (status) {
            1 -> AIMMsgSendStatus.SEND_STATUS_SENDING
            2 -> AIMMsgSendStatus.SEND_STATUS_SEND_FAIL
            3 -> AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS
            else -> AIMMsgSendStatus.SEND_STATUS_UNKNOWN
        }
    }

    fun convertMessageAuto(uid: String?, aimMessage: AIMPubMessage): MessageInfo {
        // The chat type is inferred from the appCid alone, so callers do not need to know the
        // conversation type.
        var msgConvType = AIMConvType.CONV_TYPE_SINGLE
        if (!ConversationConverter.isSingleChatCid(aimMessage.appCid)) {
            msgConvType = AIMConvType.CONV_TYPE_GROUP
        }
        return convertMessage(uid, msgConvType, aimMessage)
    }

    /**
     * Like convertMessages, except that each message gets its own chat type through
     * convertMessageAuto.
     */
    fun convertMessageList(uid: String?, aimMessage: List<AIMPubMessage?>?): List<MessageInfo> {
        val dingMessageList: MutableList<MessageInfo> = java.util.ArrayList<MessageInfo>()
        if (aimMessage != null) {
            for (dingM in aimMessage) {
                if (dingM == null) {
                    continue
                }
                dingMessageList.add(convertMessageAuto(uid, dingM))
            }
        }
        return dingMessageList
    }

    fun buildCallbackContext(messageInfo: MessageInfo): HashMap<String, String> {
        val context: HashMap<String, String> = HashMap<String, String>()
        // Null values are stored as empty strings, so the map never holds nulls.
        context["dataType"] = messageInfo.getDataType() ?: ""
        context["appId"] = ImSdkContext.get().appId ?: ""
        return context
    }

    fun fillRecallInfo(aimMessage: AIMPubMessage, messageInfo: MessageInfo) {
        // A recall type in the recall extension under "imKey|recallType" takes precedence.
        // Otherwise the recall type is the operator type's integer value. Without a recall
        // feature, the recall info is left untouched.
        if (aimMessage.recallFeature != null) {
            if (aimMessage.recallFeature.extension != null && aimMessage.recallFeature.extension.containsKey(
                    "imKey|recallType"
                )
            ) messageInfo.recallInfo.recallType = TimeUtils.parseInt(
                aimMessage.recallFeature.extension["imKey|recallType"]
            )  else messageInfo.recallInfo.recallType = aimMessage.recallFeature.operatorType.value
        }
        if (aimMessage.recallFeature != null) {
            messageInfo.recallInfo.operator = aimMessage.recallFeature.operatorUid
        }
    }

    private fun getDeleteStatus(aimMessage: AIMPubMessage): Int {
        // Maps the delete flag to 1 for deleted and 0 otherwise.
        return if (aimMessage.isDelete) 1 else 0
    }

    fun getRevokeStatus(aimMessage: AIMPubMessage): Int {
        // Maps the recall flag to 1 for recalled and 0 otherwise.
        return if (aimMessage.isRecall) 1 else 0
    }

    // 1 发送中，2 发送失败，3 发送成功，0 未知
    fun toSendStatusCode(status: AIMMsgSendStatus): Int {
        // Any status other than these three, including unknown, maps to 0, which toSendStatus
        // turns back into unknown.
        return when (status) {
            AIMMsgSendStatus.SEND_STATUS_SENDING -> 1
            AIMMsgSendStatus.SEND_STATUS_SEND_FAIL -> 2
            AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS -> 3
            else -> 0
        }
    }
}
