/*
 * Converts messages between the SDK's AIMPubMessage family and the app's MessageInfo model, in
 * both directions. On receive, convertReceiveMessage copies metadata, reply, recall, @ and
 * attribute details onto a MessageInfo. It takes a string type tag from convertReceiveDataType and
 * a JSON payload from convertReceiveContent; reply and combine-forward content feed back through
 * these same methods. On send, convertSendMessage builds an AIMPubMsgSendMessage whose content
 * comes from convertSendContent, keyed on the same type tags. Each received message also passes
 * through fillAttribute, which uses the static attributeTaskMap to avoid repeated fetches and
 * writes refreshed attributes into the message's local extension, partly through an asynchronous
 * HTTP call.
 */
package cn.gardero.im.core.convert;

import android.text.TextUtils;
import android.util.Log;

import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.network.NetworkComponent;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.data.MessageAudioData;
import cn.gardero.im.core.entity.message.data.MessageEmoticonData;
import cn.gardero.im.core.entity.message.data.MessageFileData;
import cn.gardero.im.core.entity.message.data.MessageForwardingData;
import cn.gardero.im.core.entity.message.data.MessageImageData;
import cn.gardero.im.core.entity.message.data.MessageSystemTipsData;
import cn.gardero.im.core.entity.message.data.MessageTextData;
import cn.gardero.im.core.entity.message.data.MessageVideoData;
import cn.gardero.im.core.entity.message.info.AttributeInfo;
import cn.gardero.im.core.entity.target.Target;
import cn.gardero.im.core.util.CollectionsUtil;
import cn.gardero.im.core.util.ValueUtil;

import com.alibaba.dingpaas.aim.AIMConvType;
import com.alibaba.dingpaas.aim.AIMMsgAudioContent;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgCustomContent;
import com.alibaba.dingpaas.aim.AIMMsgFileContent;
import com.alibaba.dingpaas.aim.AIMMsgImageCompressType;
import com.alibaba.dingpaas.aim.AIMMsgImageContent;
import com.alibaba.dingpaas.aim.AIMMsgImageFileType;
import com.alibaba.dingpaas.aim.AIMMsgOrientation;
import com.alibaba.dingpaas.aim.AIMMsgSendStatus;
import com.alibaba.dingpaas.aim.AIMMsgStructElementType;
import com.alibaba.dingpaas.aim.AIMMsgUpdateLocalExtensionListener;
import com.alibaba.dingpaas.aim.AIMMsgVideoContent;
import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.aim.AIMPubModule;
import com.alibaba.dingpaas.aim.AIMPubMsgCombineForward;
import com.alibaba.dingpaas.aim.AIMPubMsgContent;
import com.alibaba.dingpaas.aim.AIMPubMsgInnerCombineContent;
import com.alibaba.dingpaas.aim.AIMPubMsgInnerReplyContent;
import com.alibaba.dingpaas.aim.AIMPubMsgLocalExtensionUpdateInfo;
import com.alibaba.dingpaas.aim.AIMPubMsgRecallFeature;
import com.alibaba.dingpaas.aim.AIMPubMsgReference;
import com.alibaba.dingpaas.aim.AIMPubMsgReferenceContent;
import com.alibaba.dingpaas.aim.AIMPubMsgReplyContent;
import com.alibaba.dingpaas.aim.AIMPubMsgSendMessage;
import com.alibaba.dingpaas.aim.AIMPubMsgService;
import com.alibaba.dingpaas.aim.AIMPubMsgSimpleContent;
import com.alibaba.dingpaas.aim.AIMPubMsgStructContent;
import com.alibaba.dingpaas.aim.AIMPubMsgStructElement;
import com.alibaba.dingpaas.aim.AIMPubMsgStructElementAt;
import com.alibaba.dingpaas.aim.AIMPubMsgTextContent;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import e1.ApiCallback;
import e1.HttpClient;

import g1.ApiRequest;
import g1.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @desc 钉钉消息转换至MessageInfo转换
 */
public class PassMessageConverter {
    /**
     * Shared log tag for IMLog calls and for the android Log calls made inside the
     * attribute-update listener.
     */
    private static final String TAG = "DingIMConverter";

    // 已发起属性拉取的消息id及对应的属性时间
    private static final ConcurrentHashMap<String, Long> attributeTaskMap = new ConcurrentHashMap<>();

    /**
     * Turns SDK content into the JSON string stored as MessageInfo data by picking the app data
     * class that matches contentType. Precondition: the sub-object for the matched type
     * (textContent, imageContent and so on) must be non-null, or this throws;
     * convertReceiveMessage catches that and stores an empty string. The cid argument is only used
     * in the combine-forward branch, where it is passed on as the user id for each nested
     * conversion. Unmatched types, including a null contentType, end in downGradeText.
     */
    public static String convertReceiveContent(String cid, AIMPubMsgContent aimPubMsgContent) {
        AIMMsgContentType dataType = aimPubMsgContent.contentType;
        if (dataType == AIMMsgContentType.CONTENT_TYPE_TEXT) {
            MessageTextData data = new MessageTextData();
            data.content = aimPubMsgContent.textContent.text;
            return JSON.toJSONString(data);
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_STRUCT || dataType == AIMMsgContentType.CONTENT_TYPE_AT) {
            MessageTextData data = new MessageTextData();
            ArrayList<AIMPubMsgStructElement> elements = aimPubMsgContent.structContent.elements;
            if (elements != null) {
                for (AIMPubMsgStructElement element : elements) {
                    AIMPubMsgTextContent textContent = element.textContent;
                    if (textContent != null) {
                        data.content = textContent.text;
                        break;
                    }
                }
            }
            return JSON.toJSONString(data);
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_IMAGE) {
            MessageImageData data = new MessageImageData();
            data.localPath = aimPubMsgContent.imageContent.localPath;
            data.extension = aimPubMsgContent.imageContent.extension;
            data.height = aimPubMsgContent.imageContent.height;
            data.width = aimPubMsgContent.imageContent.width;
            data.mediaId = aimPubMsgContent.imageContent.mediaId;
            data.mimeType = aimPubMsgContent.imageContent.mimeType;
            // Orientation and compression type are stored as their integer getValue() codes;
            // convertSendContent turns them back with forValue, so the two sides must use the same
            // enums.
            data.orientation = aimPubMsgContent.imageContent.orientation.getValue();
            data.originalUrl = aimPubMsgContent.imageContent.originalUrl;
            data.size = aimPubMsgContent.imageContent.size;
            data.thumbnailUrl = aimPubMsgContent.imageContent.thumbnailUrl;
            data.type = aimPubMsgContent.imageContent.type.getValue();
            return JSON.toJSONString(data);
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_AUDIO) {
            MessageAudioData messageData = new MessageAudioData();
            messageData.url = aimPubMsgContent.audioContent.url;
            messageData.localPath = aimPubMsgContent.audioContent.localPath;
            messageData.duration = aimPubMsgContent.audioContent.duration;
            messageData.mediaId = aimPubMsgContent.audioContent.mediaId;
            messageData.mimeType = aimPubMsgContent.audioContent.mimeType;
            return JSON.toJSONString(messageData);
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_VIDEO) {
            MessageVideoData messageData = new MessageVideoData();
            messageData.url = aimPubMsgContent.videoContent.url;
            messageData.coverHeight = aimPubMsgContent.videoContent.coverHeight;
            messageData.coverLocalPath = aimPubMsgContent.videoContent.coverLocalPath;
            messageData.coverMediaId = aimPubMsgContent.videoContent.coverMediaId;
            messageData.coverMimeType = aimPubMsgContent.videoContent.coverMimeType;
            messageData.coverUrl = aimPubMsgContent.videoContent.coverUrl;
            messageData.coverWidth = aimPubMsgContent.videoContent.coverWidth;
            messageData.duration = aimPubMsgContent.videoContent.duration;
            messageData.fileSize = aimPubMsgContent.videoContent.fileSize;
            messageData.height = aimPubMsgContent.videoContent.height;
            messageData.localPath = aimPubMsgContent.videoContent.localPath;
            messageData.mediaId = aimPubMsgContent.videoContent.mediaId;
            messageData.mimeType = aimPubMsgContent.videoContent.mimeType;
            messageData.width = aimPubMsgContent.videoContent.width;
            return JSON.toJSONString(messageData);
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_REPLY) {
            // Reply content is flattened by copying the inner reply's type and every sub-content
            // into a fresh AIMPubMsgContent and recursing, so the payload has the inner message's
            // shape, not a reply wrapper. If any link in the replyContent chain is null, the error
            // is logged and recursion runs with whatever was copied. A contentType still null at
            // that point falls through to downGradeText.
            AIMPubMsgContent pubContent = new AIMPubMsgContent();
            try {
                pubContent.contentType = aimPubMsgContent.replyContent.replyContent.contentType;
                pubContent.audioContent = aimPubMsgContent.replyContent.replyContent.content.audioContent;
                pubContent.customContent = aimPubMsgContent.replyContent.replyContent.content.customContent;
                pubContent.fileContent = aimPubMsgContent.replyContent.replyContent.content.fileContent;
                pubContent.geoContent = aimPubMsgContent.replyContent.replyContent.content.geoContent;
                pubContent.imageContent = aimPubMsgContent.replyContent.replyContent.content.imageContent;
                pubContent.structContent = aimPubMsgContent.replyContent.replyContent.content.structContent;
                pubContent.videoContent = aimPubMsgContent.replyContent.replyContent.content.videoContent;
                pubContent.textContent = aimPubMsgContent.replyContent.replyContent.content.textContent;
            } catch (Throwable e) {
                IMLog.e(TAG, e);
            }
            return convertReceiveContent(cid, pubContent);
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_COMBINE_FORWARD) {
            // Each forwarded entry is rebuilt as a full AIMPubMessage and converted with
            // convertUnSafely, so every nested item gets the complete receive treatment, including
            // fillAttribute. Reply entries keep their replyContent, so the recursion flattens them
            // as above. All other entries copy each field of simpleContent. The resulting
            // MessageInfo list is serialized inside MessageForwardingData.
            MessageForwardingData forwardData = new MessageForwardingData();
            List<MessageInfo> messageInfoList = new ArrayList<>();
            ArrayList<AIMPubMsgCombineForward> combineForwardList = aimPubMsgContent.combineForwardContent.combineForward;
            for (AIMPubMsgCombineForward pubMsgCombineForward : combineForwardList) {
                AIMPubMessage message = new AIMPubMessage();
                message.mid = pubMsgCombineForward.mid;
                message.appCid = pubMsgCombineForward.appCid;
                message.createdAt = pubMsgCombineForward.createdAt;
                message.extension = pubMsgCombineForward.extension;
                message.sender = pubMsgCombineForward.sender;
                AIMPubMsgContent subPubContent = new AIMPubMsgContent();
                subPubContent.contentType = pubMsgCombineForward.combineContent.contentType;
                if (subPubContent.contentType == AIMMsgContentType.CONTENT_TYPE_REPLY) {
                    subPubContent.replyContent = pubMsgCombineForward.combineContent.replyContent;
                } else {
                    subPubContent.audioContent = pubMsgCombineForward.combineContent.simpleContent.audioContent;
                    subPubContent.customContent = pubMsgCombineForward.combineContent.simpleContent.customContent;
                    subPubContent.fileContent = pubMsgCombineForward.combineContent.simpleContent.fileContent;
                    subPubContent.geoContent = pubMsgCombineForward.combineContent.simpleContent.geoContent;
                    subPubContent.imageContent = pubMsgCombineForward.combineContent.simpleContent.imageContent;
                    subPubContent.structContent = pubMsgCombineForward.combineContent.simpleContent.structContent;
                    subPubContent.videoContent = pubMsgCombineForward.combineContent.simpleContent.videoContent;
                    subPubContent.textContent = pubMsgCombineForward.combineContent.simpleContent.textContent;
                }
                message.content = subPubContent;
                messageInfoList.add(convertUnSafely(cid, message));
            }
            forwardData.list = messageInfoList;
            return JSON.toJSONString(forwardData);
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_FILE) {
            MessageFileData messageData = new MessageFileData();
            messageData.fileSize = aimPubMsgContent.fileContent.fileSize;
            messageData.localPath = aimPubMsgContent.fileContent.localPath;
            messageData.fileName = aimPubMsgContent.fileContent.fileName;
            messageData.mediaId = aimPubMsgContent.fileContent.mediaId;
            messageData.mimeType = aimPubMsgContent.fileContent.mimeType;
            messageData.url = aimPubMsgContent.fileContent.url;
            return JSON.toJSONString(messageData);
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_CUSTOM) {
            // Custom content is JSON bytes, decoded with the platform default charset, shaped as
            // {"dataType": ..., "data": {...}}; convertSendContent writes this shape.
            // "system_tips" and "emoticon" map to typed classes. Any other non-empty dataType
            // returns the "data" object re-serialized unchanged. A null parse result or a missing
            // dataType falls back to downGradeText.
            JSONObject jsonObject = JSON.parseObject(new String(aimPubMsgContent.getCustomContent().binaryData));
            if (jsonObject == null) {
                return downGradeText();
            } else {
                String dataTypeExtra = jsonObject.getString("dataType");
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if ("system_tips".equals(dataTypeExtra)) {
                    MessageSystemTipsData data = new MessageSystemTipsData();
                    data.content = dataObject.getString("content");
                    return JSON.toJSONString(data);
                } else if ("emoticon".equals(dataTypeExtra)) {
                    MessageEmoticonData data = new MessageEmoticonData();
                    data.url = dataObject.getString("url");
                    data.alt = dataObject.getString("alt");
                    data.width = dataObject.getIntValue("width");
                    data.height = dataObject.getIntValue("height");
                    data.id = dataObject.getString("id");
                    data.packageId = dataObject.getString("packageId");
                    return JSON.toJSONString(data);
                } else if (!TextUtils.isEmpty(dataTypeExtra)) {
                    return JSON.toJSONString(dataObject);
                } else {
                    return downGradeText();
                }
            }
        } else {
            return downGradeText();
        }
    }

    /**
     * Produces the string type tag that pairs with convertReceiveContent's payload. These are the
     * same tags convertSendContent switches on ("text", "pic", "voice", "video"), plus
     * "forwarding" and "file". Custom content reports its own embedded dataType. Every case that
     * cannot be resolved returns "down_grade".
     */
    public static String convertReceiveDataType(AIMPubMsgContent aimPubMsgContent) {
        AIMMsgContentType dataType = aimPubMsgContent.contentType;
        if (dataType == AIMMsgContentType.CONTENT_TYPE_TEXT) {
            return "text";
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_STRUCT || dataType == AIMMsgContentType.CONTENT_TYPE_AT) {
            return "text";
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_IMAGE) {
            return "pic";
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_AUDIO) {
            return "voice";
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_VIDEO) {
            return "video";
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_REPLY) {
            // Only contentType and customContent are copied, because the recursive call reads just
            // those two: the type, and for custom inner content, its binaryData. For example, a
            // reply wrapping an emoticon resolves to "emoticon". A null link in the reply chain is
            // caught and gives "down_grade".
            AIMPubMsgContent pubContent = new AIMPubMsgContent();
            try {
                pubContent.contentType = aimPubMsgContent.replyContent.replyContent.contentType;
                AIMPubMsgInnerReplyContent replyComment = aimPubMsgContent.replyContent.replyContent;
                pubContent.customContent = replyComment.content == null ? null : replyComment.content.customContent;
            } catch (Throwable e) {
                return "down_grade";
            }
            return convertReceiveDataType(pubContent);
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_COMBINE_FORWARD) {
            return "forwarding";
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_FILE) {
            return "file";
        } else if (dataType == AIMMsgContentType.CONTENT_TYPE_CUSTOM) {
            try {
                // Parse errors and a null JSON object both land in the catch, so malformed custom
                // bytes report "down_grade" and do not throw. For example,
                // {"dataType":"emoticon","data":{...}} yields "emoticon".
                JSONObject customJsonObj = JSON.parseObject(new String(aimPubMsgContent.getCustomContent().binaryData));
                String dataTypeExtra = customJsonObj.getString("dataType");
                if (TextUtils.isEmpty(dataTypeExtra)) {
                    return "down_grade";
                } else {
                    return dataTypeExtra;
                }
            } catch (Throwable e) {
                return "down_grade";
            }
        } else {
            return "down_grade";
        }
    }

    /**
     * 将{@link AIMPubMessage}转换为{@link MessageInfo}
     *
     * @param convType 会话类型
     * @param message  接收的{@link AIMPubMessage}
     * @return {@link MessageInfo}
     */
    public static MessageInfo convertReceiveMessage(String userId, AIMConvType convType, AIMPubMessage message) {
        // Builds the conversation identity from the converted conversation type and appCid. The
        // raw SDK message is kept as the origin, and createdAt serves as both sort time and send
        // time. Precondition: message.content is non-null, because convertReceiveDataType reads it
        // outside any try block.
        ConversationIdentity conversationIdentity = ConversationIdentity.obtain(DingConversationConverter.convertCvsType(convType), message.appCid);
        MessageInfo messageInfo = new MessageInfo(conversationIdentity);
        messageInfo.setOrigin(message);
        messageInfo.setLocalId(message.localid);

        messageInfo.setMessageId(message.mid);
        messageInfo.setSortedTime(message.createdAt);
        messageInfo.setSendTime(message.createdAt);
        messageInfo.setUnreadCount(message.unreadCount);

        messageInfo.setDataType(convertReceiveDataType(message.content));
        String data = "";
        try {
            // Only the payload conversion is guarded, so one malformed content leaves data as ""
            // while the rest of the MessageInfo is still filled.
            data = convertReceiveContent(userId, message.content);
        } catch (Throwable e) {
            IMLog.e(TAG, e);
        }
        messageInfo.setData(data);

        messageInfo.setSender(Target.obtain(1, message.sender));
        // The SDK send status becomes an int (3 success, 2 failed, 1 sending, 0 otherwise). Delete
        // and recall flags become 1 or 0.
        messageInfo.setSendStatus(convertSendStatus(message.status));
        messageInfo.setDeleteStatus(convertDeleteStatus(message));
        messageInfo.setRevokeStatus(convertRevokeStatus(message));
        // 填充撤回信息
        fillRevokeInfo(message, messageInfo);

        // Reply details are read only when extension is non-null, so a reply message without an
        // extension map gets no replyMessageId, sender or quoted data. The replyCount and cancel
        // keys are read independently of the content type.
        if (message.extension != null) {
            if (message.extension.containsKey("imKey|replyCount")) {
                messageInfo.getReplyInfo().repliedCount = ValueUtil.parseInt(message.extension.get("imKey|replyCount"));
            }
            if (message.extension.containsKey("imKey|cancel")) {
                // 值为2时判定为被撤回
                messageInfo.getReplyInfo().isReplyMsgRecall = ValueUtil.parseInt(message.extension.get("imKey|cancel")) == 2;
            }
            if (message.content.contentType == AIMMsgContentType.CONTENT_TYPE_REPLY) {
                // The quoted message's content is rebuilt like the reply branch of
                // convertReceiveContent and passed through both converters, giving the reply info
                // a payload and type tag of the same form as a normal message. Precondition:
                // referenceContent.content is non-null when referenceContent is set.
                AIMPubMsgReference referenceMessage = message.content.replyContent.referenceMsg;
                if (referenceMessage != null && referenceMessage.referenceContent != null) {
                    messageInfo.getReplyInfo().replyMessageId = referenceMessage.mid;
                    messageInfo.getReplyInfo().replyMsgSender = referenceMessage.sender;
                    AIMPubMsgContent pubContent = new AIMPubMsgContent();
                    pubContent.contentType = referenceMessage.referenceContent.contentType;
                    pubContent.audioContent = referenceMessage.referenceContent.content.audioContent;
                    pubContent.customContent = referenceMessage.referenceContent.content.customContent;
                    pubContent.fileContent = referenceMessage.referenceContent.content.fileContent;
                    pubContent.geoContent = referenceMessage.referenceContent.content.geoContent;
                    pubContent.imageContent = referenceMessage.referenceContent.content.imageContent;
                    pubContent.structContent = referenceMessage.referenceContent.content.structContent;
                    pubContent.videoContent = referenceMessage.referenceContent.content.videoContent;
                    pubContent.textContent = referenceMessage.referenceContent.content.textContent;
                    messageInfo.getReplyInfo().replyMessageData = convertReceiveContent(userId, pubContent);
                    messageInfo.getReplyInfo().replyMessageContentType = convertReceiveDataType(pubContent);
                }
            }
        }
        // "attributes" holds a JSON array of MessageAttribute written by fillAttribute. The empty
        // string that fillAttribute writes when clearing is skipped, so attributes keep their
        // default. A parse error is only logged.
        if (message.localExtension != null && message.localExtension.containsKey("attributes")) {
            if (!TextUtils.isEmpty(message.localExtension.get("attributes"))) {
                try {
                    messageInfo.getAttributeInfo().attributes = JSON.parseArray(message.localExtension.get("attributes"), AttributeInfo.MessageAttribute.class);
                } catch (Throwable e) {
                    IMLog.e(TAG, e);
                }
            }
        }

        // @信息转换
        if (message.content != null && (message.content.contentType == AIMMsgContentType.CONTENT_TYPE_STRUCT ||
                message.content.contentType == AIMMsgContentType.CONTENT_TYPE_AT || (message.content.contentType == AIMMsgContentType.CONTENT_TYPE_REPLY &&
                message.content.replyContent != null && message.content.replyContent.replyContent != null && message.content.replyContent.replyContent.contentType == AIMMsgContentType.CONTENT_TYPE_AT))) {
            // For replies, @ data comes from the inner reply's struct content; for STRUCT and AT,
            // it comes from the message's own. An at-all element sets isAtAll and ends the loop,
            // so uids listed before it stay in atUidList and later ones are dropped. For example,
            // [at A, at all, at B] gives atUidList [A] and isAtAll true.
            AIMPubMsgStructContent structContent;
            if (message.content.contentType == AIMMsgContentType.CONTENT_TYPE_STRUCT
                    || message.content.contentType == AIMMsgContentType.CONTENT_TYPE_AT) {
                structContent = message.content.structContent;
            } else {
                structContent = message.content.replyContent.replyContent.content.structContent;
            }
            if (structContent != null && structContent.elements != null) {
                for (AIMPubMsgStructElement structElement : structContent.elements) {
                    if (structElement != null && structElement.atElement != null) {
                        if (structElement.atElement.isAtAll) {
                            messageInfo.getAtInfo().isAtAll = true;
                            break;
                        } else if (structElement.atElement.uid != null && !TextUtils.isEmpty(structElement.atElement.uid)) {
                            messageInfo.getAtInfo().atUidList.add(structElement.atElement.uid);
                        }
                    }
                }
            }
        }

        if (message.localExtension != null) {
            // Each of the three extension maps is copied into a new HashMap, so changes to the
            // MessageInfo maps do not reach the SDK message's maps.
            HashMap<String, String> extension = new HashMap<>();
            extension.putAll(message.localExtension);
            messageInfo.setLocalExtension(extension);
        }
        if (message.userExtension != null) {
            messageInfo.setUserExtension(new HashMap<>(message.userExtension));
        }
        if (message.extension != null) {
            messageInfo.setExtension(new HashMap<>(message.extension));
        }

        // Checks whether this message's attributes need a refresh. Any fetched result is written
        // later to the SDK's local extension. The attributes already set above come from the local
        // extension as it was at this call, so this MessageInfo does not see a refresh.
        fillAttribute(userId, message.appCid, CollectionsUtil.singletonArrayList(message));
        return messageInfo;
    }

    /**
     * 将{@link AIMPubMessage}转换为{@link MessageInfo}，会话类型由appCid判断
     *
     * @param message 接收的{@link AIMPubMessage}
     * @return {@link MessageInfo}
     */
    public static MessageInfo convertUnSafely(String userId, AIMPubMessage message) {
        // The conversation type is not supplied here. It is SINGLE when
        // DingConversationConverter.isSingleCvsId(appCid) is true and GROUP otherwise, so any cid
        // it does not recognize is treated as a group.
        return convertReceiveMessage(userId, DingConversationConverter.isSingleCvsId(message.appCid) ? AIMConvType.CONV_TYPE_SINGLE : AIMConvType.CONV_TYPE_GROUP, message);
    }

    public static AIMPubMsgContent convertSendContent(MessageInfo message, String dataType) {
        // Reverses the receive mapping, keyed on the app's dataType tag. Text without @ data
        // becomes plain TEXT content. Text with @ data becomes AT content: the text element first,
        // then one @ element per uid, or a single at-all element when isAtAll is set, in which
        // case atUidList is ignored. For example, uids [u1, u2] give elements [text, at u1, at
        // u2]. Any tag not listed falls into the final custom branch.
        AIMPubMsgContent content = new AIMPubMsgContent();
        if ("text".equals(dataType)) {
            // text 协议内容兼容文本结构化信息
            MessageTextData data = message.getDataObject(MessageTextData.class);
            if (CollectionsUtil.isEmpty(message.getAtInfo().atUidList) && !message.getAtInfo().isAtAll) {
                // 普通文本消息
                AIMPubMsgTextContent textContent = new AIMPubMsgTextContent();
                textContent.text = data.content;
                content.textContent = textContent;
                content.contentType = AIMMsgContentType.CONTENT_TYPE_TEXT;
            } else {
                AIMPubMsgStructContent structContent = new AIMPubMsgStructContent();
                structContent.elements = new ArrayList<>();

                AIMPubMsgStructElement textElement = new AIMPubMsgStructElement();
                textElement.elementType = AIMMsgStructElementType.ELEMENT_TYPE_TEXT;
                textElement.textContent = new AIMPubMsgTextContent(data.content);
                structContent.elements.add(textElement);

                if (message.getAtInfo().isAtAll) {
                    AIMPubMsgStructElement atElement = new AIMPubMsgStructElement();
                    atElement.elementType = AIMMsgStructElementType.ELEMENT_TYPE_AT;
                    atElement.atElement = new AIMPubMsgStructElementAt();
                    atElement.atElement.isAtAll = true;
                    structContent.elements.add(atElement);
                } else {
                    for (String uid : message.getAtInfo().atUidList) {
                        AIMPubMsgStructElement atElement = new AIMPubMsgStructElement();
                        atElement.elementType = AIMMsgStructElementType.ELEMENT_TYPE_AT;
                        atElement.atElement = new AIMPubMsgStructElementAt();
                        atElement.atElement.uid = uid;
                        structContent.elements.add(atElement);
                    }
                }
                content.structContent = structContent;
                content.contentType = AIMMsgContentType.CONTENT_TYPE_AT;
            }
        } else if ("pic".equals(dataType)) {
            MessageImageData data = message.getImageData();
            AIMMsgImageContent imageContent = new AIMMsgImageContent();
            imageContent.mediaId = data.mediaId;
            imageContent.localPath = data.localPath;
            imageContent.mimeType = data.mimeType;
            imageContent.originalUrl = data.originalUrl;
            imageContent.thumbnailUrl = data.thumbnailUrl;
            imageContent.extension = data.extension;
            imageContent.height = data.height;
            // The integer codes stored in MessageImageData go back into SDK enums via forValue,
            // mirroring getValue on receive. fileType is set only on this send path; the receive
            // branch does not fill it.
            imageContent.orientation = AIMMsgOrientation.forValue(data.orientation);
            imageContent.size = data.size;
            imageContent.type = AIMMsgImageCompressType.forValue(data.type);
            imageContent.thumbnailUrl = data.thumbnailUrl;
            imageContent.width = data.width;
            imageContent.fileType = AIMMsgImageFileType.forValue(data.fileType);

            content.contentType = AIMMsgContentType.CONTENT_TYPE_IMAGE;
            content.imageContent = imageContent;
        } else if ("voice".equals(dataType)) {
            MessageAudioData data = message.getAudioData();
            AIMMsgAudioContent audioContent = new AIMMsgAudioContent();
            audioContent.mimeType = data.mimeType;
            audioContent.url = data.url;
            audioContent.localPath = data.localPath;
            audioContent.mediaId = data.mediaId;
            audioContent.duration = data.duration;
            content.contentType = AIMMsgContentType.CONTENT_TYPE_AUDIO;
            content.audioContent = audioContent;
        } else if ("video".equals(dataType)) {
            MessageVideoData data = message.getVideoData();
            AIMMsgVideoContent videoContent = new AIMMsgVideoContent();
            videoContent.localPath = data.localPath;
            videoContent.mimeType = data.mimeType;
            videoContent.height = data.height;
            videoContent.width = data.width;
            videoContent.coverWidth = data.coverWidth;
            videoContent.coverHeight = data.coverHeight;
            videoContent.coverLocalPath = data.coverLocalPath;
            videoContent.fileSize = data.fileSize;
            videoContent.duration = data.duration;
            videoContent.coverMimeType = data.coverMimeType;
            videoContent.url = data.url;
            videoContent.mediaId = data.mediaId;
            videoContent.coverUrl = data.coverUrl;
            videoContent.coverMediaId = data.coverMediaId;

            content.contentType = AIMMsgContentType.CONTENT_TYPE_VIDEO;
            content.videoContent = videoContent;
        } else if ("emoticon".equals(dataType)) {
            MessageEmoticonData data = message.getEmoticonData();
            // Writes {"dataType":"emoticon","data":{...}} as bytes, the exact shape the custom
            // branch of convertReceiveContent reads back field by field, so an emoticon comes back
            // as the same MessageEmoticonData fields.
            AIMMsgCustomContent customContent = new AIMMsgCustomContent();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dataType", "emoticon");
            JSONObject emoticonJson = new JSONObject();
            emoticonJson.put("url", data.url);
            emoticonJson.put("alt", data.alt);
            emoticonJson.put("width", data.width);
            emoticonJson.put("height", data.height);
            emoticonJson.put("id", data.id);
            emoticonJson.put("packageId", data.packageId);
            jsonObject.put("data", emoticonJson);

            customContent.binaryData = JSON.toJSONBytes(jsonObject);
            content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
            content.customContent = customContent;
        } else if ("system_tips".equals(dataType)) {
            MessageSystemTipsData data = message.getSystemTipsData();
            // For system tips, "data" holds the MessageSystemTipsData already serialized to a JSON
            // string, not a nested object as in the emoticon branch.
            AIMMsgCustomContent customContent = new AIMMsgCustomContent();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dataType", "system_tips");
            jsonObject.put("data", JSON.toJSONString(data));

            customContent.binaryData = JSON.toJSONBytes(jsonObject);
            content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
            content.customContent = customContent;
        } else {  // custom
            // Any other tag is wrapped with the message's own dataType and raw data string. On
            // receive, a non-empty dataType that is not one of the two known ones has its "data"
            // value re-serialized and returned as the payload.
            AIMMsgCustomContent customContent = new AIMMsgCustomContent();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dataType", message.getDataType());
            jsonObject.put("data", message.getData());

            customContent.binaryData = JSON.toJSONBytes(jsonObject);
            content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
            content.customContent = customContent;
        }
        return content;
    }

    public static AIMPubMsgSendMessage convertSendMessage(String userId, MessageInfo message) {
        // The target id becomes appCid, and extension is copied into a new map. localExtension is
        // assigned as the same map object. Receivers are filled only for chat type 1: the current
        // user plus the id DingConversationConverter.parseTargetFromCid derives from the user id
        // and target id. Every other chat type sends an empty receiver list.
        AIMPubMsgSendMessage sendMessage = new AIMPubMsgSendMessage();
        sendMessage.appCid = message.getConversationIdentity().getTargetId();
        if (message.getExtension() != null) {
            sendMessage.extension = new HashMap<>(message.getExtension());
        }
        AIMPubMsgContent content = convertSendContent(message, message.getDataType());
        sendMessage.content = content;
        if (message.getLocalExtension() != null) {
            sendMessage.localExtension = message.getLocalExtension();
        }
        ArrayList<String> receivers = new ArrayList<>();
        if (message.getConversationIdentity().getChatType() == 1) {
            receivers.add(userId);
            receivers.add(DingConversationConverter.parseTargetFromCid(userId, message.getConversationIdentity().getTargetId()));
        }
        sendMessage.receivers = receivers;
        sendMessage.callbackCtx = createCallbackCtx(message);

        return sendMessage;
    }

    /**
     * Maps SDK send status to the app's integer codes. The overload taking an int reverses it, so
     * 3, 2 and 1 round-trip. Unknown statuses map to 0, and 0 or any unmatched int such as 5 maps
     * back to SEND_STATUS_UNKNOWN.
     */
    public static int convertSendStatus(AIMMsgSendStatus sendStatus) {
        if (sendStatus == AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS) {
            return 3;
        } else if (sendStatus == AIMMsgSendStatus.SEND_STATUS_SEND_FAIL) {
            return 2;
        } else if (sendStatus == AIMMsgSendStatus.SEND_STATUS_SENDING) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 将{@link List<AIMPubMessage>}转换为{@link List <MessageInfo>}
     * 利用{@link #convertUnSafely(String, AIMPubMessage)}进行转换
     *
     * @param messageList {@link List<AIMPubMessage>}
     * @return {@link List < MessageInfo >}
     */
    public static List<MessageInfo> convertUnSafely(String userId, List<AIMPubMessage> messageList) {
        // Null entries are skipped and a null list yields an empty list, so the output can be
        // shorter than the input. Each message's conversation type is inferred per message by the
        // single-message overload.
        List<MessageInfo> infoList = new ArrayList<>();
        if (messageList != null) {
            for (AIMPubMessage message : messageList) {
                if (message != null) {
                    infoList.add(convertUnSafely(userId, message));
                }
            }
        }
        return infoList;
    }

    public static AIMMsgSendStatus convertSendStatus(int sendStatus) {
        if (sendStatus == 3) {
            return AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS;
        } else if (sendStatus == 2) {
            return AIMMsgSendStatus.SEND_STATUS_SEND_FAIL;
        } else if (sendStatus == 1) {
            return AIMMsgSendStatus.SEND_STATUS_SENDING;
        } else {
            return AIMMsgSendStatus.SEND_STATUS_UNKNOWN;
        }
    }

    /**
     * 将{@link AIMPubMessage}转换为{@link MessageInfo}
     *
     * @param convType 会话类型
     * @param aimPubMessages  接收的{@link List<AIMPubMessage>}
     * @return {@link List<MessageInfo>}
     */
    public static List<MessageInfo> convertReceiveMessage(String userId, AIMConvType convType, List<AIMPubMessage> aimPubMessages) {
        // All messages share the given conversation type, unlike the convertUnSafely list
        // overload. Null input messages are skipped and a null list yields an empty list.
        List<MessageInfo> messageInfoList = new ArrayList<>();
        if (aimPubMessages != null) {
            for (AIMPubMessage message : aimPubMessages) {
                if (message != null) {
                    MessageInfo messageInfo = convertReceiveMessage(userId, convType, message);
                    if (messageInfo != null) {
                        messageInfoList.add(messageInfo);
                    }
                }
            }
        }
        return messageInfoList;
    }

    /**
     * 获取Im 消息删除的状态
     */
    public static int convertDeleteStatus(AIMPubMessage message) {
        // Delete state as an integer flag: 1 when the SDK marks the message deleted, otherwise 0.
        // Revoke status below follows the same 1 or 0 rule.
        if (message.isDelete) {
            return 1;
        }
        return 0;
    }

    public static int convertRevokeStatus(AIMPubMessage message) {
        if (message.isRecall) {
            return 1;
        }
        return 0;
    }

    /**
     * 构造发送消息参数{@link AIMPubMsgSendMessage#callbackCtx}
     *
     * @param messageInfo {@link MessageInfo}
     * @return {@link HashMap<String, String>}
     */
    public static HashMap<String, String> createCallbackCtx(MessageInfo messageInfo) {
        // The send context carries the message's dataType tag and the app id from the Env
        // singleton. It is a new map on every call.
        HashMap<String, String> callbackCtx = new HashMap<>();
        callbackCtx.put("dataType", messageInfo.getDataType());
        callbackCtx.put("appId", Env.getInstance().getAppId());
        return callbackCtx;
    }

    /**
     * Fallback payload used by every unmatched branch of convertReceiveContent: a fixed text
     * wrapped as MessageTextData, so unknown messages still have a text-shaped payload.
     */
    private static String downGradeText() {
        return JSON.toJSONString(new MessageTextData("未知类型的消息"));
    }


    public static void fillAttribute(String userId, String appCid, ArrayList<AIMPubMessage> messages) {
        // Decides per message whether stored attributes are stale. A message qualifies only with
        // both extension maps, an "imKey|attributeTime" key and a non-empty localid. The server
        // time is compared with the local "attributeTime"; equal values mean no work.
        // attributeTaskMap, keyed by mid, records the version last acted on, so repeated
        // conversions of an unchanged message are skipped. For example, server 5, local 3 and no
        // entry: the map records 5 and the message is queued for a fetch. A second pass before the
        // local write is skipped because the map already holds 5.
        Map<String, String> serverAttributeTimeMap = new HashMap<>();
        List<AIMPubMessage> needListAttributeList = new ArrayList<>();
        List<AIMPubMessage> needClearAttributeList = new ArrayList<>();
        for (AIMPubMessage pubMessage : messages) {
            if (pubMessage.extension != null && pubMessage.localExtension != null
                    && pubMessage.extension.containsKey("imKey|attributeTime") && !TextUtils.isEmpty(pubMessage.localid)) {
                long messageVersion = ValueUtil.parseLong(pubMessage.extension.get("imKey|attributeTime"));
                long localVersion = ValueUtil.parseLong(pubMessage.localExtension.get("attributeTime"));
                if (messageVersion != localVersion) {
                    if (PassMessageConverter.attributeTaskMap.containsKey(pubMessage.mid) && PassMessageConverter.attributeTaskMap.get(pubMessage.mid).longValue() == messageVersion) {
                        continue;
                    }
                    PassMessageConverter.attributeTaskMap.put(pubMessage.mid, messageVersion);
                    // A server version of 0 means the message is to be cleared locally rather than
                    // fetched. Non-zero versions are remembered by localid so the callback can
                    // write back the exact version that triggered the request.
                    if (messageVersion == 0) {
                        needClearAttributeList.add(pubMessage);
                    } else {
                        serverAttributeTimeMap.put(pubMessage.localid, messageVersion + "");
                        needListAttributeList.add(pubMessage);
                    }
                }
            }
        }
        if (!needClearAttributeList.isEmpty()) {
            // Clearing writes "attributeTime" "0" and an empty "attributes". After the write,
            // local time 0 equals server 0, so later calls skip the message, and
            // convertReceiveMessage ignores the empty attributes string. No listener is passed, so
            // the result is not observed.
            AIMPubMsgService msgService = AIMPubModule.getModuleInstance(userId).getMsgService();
            if (msgService != null) {
                ArrayList<AIMPubMsgLocalExtensionUpdateInfo> list = new ArrayList<>();
                for (int i = 0; i < needClearAttributeList.size(); i++) {
                    AIMPubMessage pubMessage = needClearAttributeList.get(i);
                    String localId = pubMessage.localid;
                    AIMPubMsgLocalExtensionUpdateInfo updateInfo = new AIMPubMsgLocalExtensionUpdateInfo();
                    updateInfo.localid = localId;
                    updateInfo.appCid = appCid;
                    updateInfo.extension = new HashMap<>();
                    updateInfo.extension.put("attributeTime", "0");
                    updateInfo.extension.put("attributes", "");
                    list.add(updateInfo);
                }
                msgService.updateLocalExtensionByKey(list, null);
            }
        }
        if (!needListAttributeList.isEmpty()) {
            // messageIdMap translates the server's message ids back to local ids for the write.
            // The request sends the ids as "paasMsgIds" with pageNo 1 and pageSize 10. The network
            // call returns at once; the write happens in the callback.
            Map<String, String> messageIdMap = new HashMap<>();
            JSONArray msgIdArray = new JSONArray();
            for (AIMPubMessage pubMessage : needListAttributeList) {
                String messageId = pubMessage.mid;
                msgIdArray.add(messageId);
                messageIdMap.put(messageId, pubMessage.localid);
            }
            IMLog.d(TAG, "listAttribute size = " + CollectionsUtil.size(msgIdArray));
            HttpClient.e().d(new ApiRequest("cs/app/imMsg.listAttribute")
                            .u(NetworkComponent.getInstance().getImPass())
                            .n("paasMsgIds", msgIdArray)
                            .p("pageNo", 1)
                            .p("pageSize", 10),
                    new ApiCallback() {
                        @Override
                        public void onComplete(ApiResponse response) {
                            // Returns without writing when response.g() is false. attributeTaskMap
                            // keeps its entries in that case, so the same versions are not
                            // requested again until the server time changes.
                            if (!response.g()) {
                                return;
                            }
                            try {
                                JSONObject data = response.c();
                                Map<String, List<AttributeInfo.MessageAttribute>> attributsMap = new HashMap<>();
                                JSONArray attributesJsonArray = data.getJSONArray("attributes");
                                for (int i = 0; i < attributesJsonArray.size(); i++) {
                                    JSONObject attributeJSONObject = attributesJsonArray.getJSONObject(i);
                                    // Each entry in the response carries its attributes as a JSON
                                    // string, parsed into MessageAttribute objects keyed by
                                    // paasMsgId. Only ids in the response get a local update. The
                                    // list is serialized again when stored.
                                    attributsMap.put(attributeJSONObject.getString("paasMsgId"), JSON.parseArray(attributeJSONObject.getString("attributes"), AttributeInfo.MessageAttribute.class));
                                }
                                ArrayList<AIMPubMsgLocalExtensionUpdateInfo> list = new ArrayList<>();
                                for (Map.Entry<String, List<AttributeInfo.MessageAttribute>> entry : attributsMap.entrySet()) {
                                    AIMPubMsgLocalExtensionUpdateInfo updateInfo = new AIMPubMsgLocalExtensionUpdateInfo();
                                    updateInfo.localid = messageIdMap.get(entry.getKey());
                                    updateInfo.appCid = appCid;
                                    updateInfo.extension = new HashMap<>();
                                    // The stored attributeTime is the server version looked up by
                                    // local id. This makes the next fillAttribute comparison equal
                                    // and stops further fetches for that version.
                                    updateInfo.extension.put("attributeTime", serverAttributeTimeMap.get(updateInfo.localid));
                                    updateInfo.extension.put("attributes", JSON.toJSONString(entry.getValue()));
                                    list.add(updateInfo);
                                }
                                // The message service is looked up again by user id inside the
                                // callback; if it is null, the update is dropped. Any failure
                                // while parsing or building the update is only logged. The
                                // listener only logs success or failure.
                                AIMPubMsgService msgService = AIMPubModule.getModuleInstance(userId).getMsgService();
                                if (msgService != null) {
                                    IMLog.d(TAG, "updateLocalExtensionByKey called");
                                    msgService.updateLocalExtensionByKey(list, new AIMMsgUpdateLocalExtensionListener() {
                                        @Override
                                        public void onSuccess() {
                                            Log.d(PassMessageConverter.TAG, "updateLocalExtensionByKey onSuccess() called");
                                        }

                                        @Override
                                        public void onFailure(DPSError dpsError) {
                                            Log.d(PassMessageConverter.TAG, "updateLocalExtensionByKey onFailure() called with: dpsError = [" + dpsError + "]");
                                        }
                                    });
                                }
                            } catch (Throwable e) {
                                IMLog.e(TAG, e);
                            }
                        }
                    });
        }
    }

    public static void fillRevokeInfo(AIMPubMessage message, MessageInfo messageInfo) {
        // recallType prefers the "imKey|recallType" value in the recall extension and falls back
        // to the SDK operatorType code. The operator uid is copied whenever recallFeature exists.
        // Without recallFeature, the recall info keeps its defaults.
        if (message.recallFeature != null && message.recallFeature.extension != null
                && message.recallFeature.extension.containsKey("imKey|recallType")) {
            messageInfo.getRecallInfo().recallType = ValueUtil.parseInt(message.recallFeature.extension.get("imKey|recallType"));
        } else if (message.recallFeature != null) {
            messageInfo.getRecallInfo().recallType = message.recallFeature.operatorType.getValue();
        }
        if (message.recallFeature != null) {
            messageInfo.getRecallInfo().operator = message.recallFeature.operatorUid;
        }
    }
}
