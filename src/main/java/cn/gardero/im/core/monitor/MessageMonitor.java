/*
 * Records message-related monitoring events through IMBizLogBuilder, each tagged with module
 * "message" and an action name from Action. Operations that can be timed are split into a start
 * call and an end call. A start method stamps System.currentTimeMillis(), stores it in the shared
 * startTimeMap under a fresh id from INDEX, and returns that id. The matching success or fail
 * method removes the entry and logs the elapsed milliseconds as cost_time. Send, resend, reply,
 * forward and combine-forward all log under the same send actions and are told apart by the k4
 * tag, while recall, delete, clear, topic-detail and receive events are logged once with no
 * timing.
 */
package cn.gardero.im.core.monitor;

import androidx.annotation.Nullable;

import cn.gardero.im.common.env.Env;
import cn.gardero.im.common.stat.IMBizLogBuilder;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.util.CollectionsUtil;

import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.base.DPSError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 监控 - 消息相关
 */
public class MessageMonitor {
    /**
     * Value of the "module" field on every event logged here, so all of them can be grouped as
     * message events.
     */
    private static final String MODULE_MESSAGE = "message";
    // 记录每次调用的开始时间，用于计算耗时
    public static final ConcurrentHashMap<Long, Long> startTimeMap = new ConcurrentHashMap<>();
    /**
     * Source of the ids returned by the start methods. getAndIncrement hands out 0, 1, 2 and so
     * on, so concurrent starts receive different ids and do not overwrite each other's entry in
     * startTimeMap.
     */
    public static final AtomicLong INDEX = new AtomicLong(0);

    /**
     * Action names passed to IMBizLogBuilder.make. Interface fields are implicitly public static
     * final, so these are plain string constants. The start, success and fail events of one
     * operation share a prefix so they can be matched up in the logs.
     */
    interface Action {
        String ACTION_SEND_MESSAGE = "action_send_message";
        String ACTION_SEND_MESSAGE_SUCCESS = "action_send_message_success";
        String ACTION_SEND_MESSAGE_FAIL = "action_send_message_fail";

        String ACTION_FETCH_LOCAL_MESSAGE_START = "action_fetch_local_message_start";
        String ACTION_FETCH_LOCAL_MESSAGE_SUCCESS = "action_fetch_local_message_success";
        String ACTION_FETCH_LOCAL_MESSAGE_FAIL = "action_fetch_local_message_fail";

        String ACTION_FETCH_REMOTE_MESSAGE_START = "action_fetch_remote_message_start";
        String ACTION_FETCH_REMOTE_MESSAGE_SUCCESS = "action_fetch_remote_message_success";
        String ACTION_FETCH_REMOTE_MESSAGE_FAIL = "action_fetch_remote_message_fail";

        String ACTION_RECEIVE_MESSAGE = "action_receive_message";
        /**
         * Per-message latency event, logged only in debug mode by receiveMessage next to the
         * batch-level receive event above.
         */
        String ACTION_RECEIVE_MESSAGE_TIME = "action_receive_message_time";

        String ACTION_RECALL_MESSAGE = "action_recall_message";

        String ACTION_DELETE_MESSAGE = "action_delete_message";

        String ACTION_CLEAR_MESSAGES = "action_clear_messages";
        /**
         * Kept apart from ACTION_CLEAR_MESSAGES so that clearing a conversation together with its
         * messages is counted separately from clearing only the messages.
         */
        String ACTION_CLEAR_CVS_AND_MESSAGES = "action_clear_cvs_and_messages";

        String ACTION_LOAD_TOPIC_MESSAGE_DETAIL = "action_load_topic_message_detail";

    }


    /**
     * 发送消息
     *
     * @param conversationIdentity
     * @param messageInfo
     * @return 此次调用的id
     */
    public static long sendMessage(ConversationIdentity conversationIdentity,
                                   MessageInfo messageInfo) {
        // The start time is read before the event is committed, so the cost logged later also
        // covers the time spent committing this start event.
        long startT = System.currentTimeMillis();
        // k1 is "1" when the message mentions at least one user id or is marked as at-all,
        // otherwise "0". k4 "send" separates this event from resend, reply, forward and
        // combineForward, which all log the same action.
        IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE).put("module", MODULE_MESSAGE)
                .put("target_id", conversationIdentity.getTargetId())
                .put("chat_type", conversationIdentity.getChatType())
                .put("data_type", messageInfo.getDataType())
                .put("trace_id", messageInfo.getLocalId())
                .put("send_time", messageInfo.getSendTime())
                .put("k1", !CollectionsUtil.isEmpty(messageInfo.getAtInfo().atUidList) || messageInfo.getAtInfo().isAtAll ? "1" : "0")
                .put("k4", "send")
                .commit();

        // The id is drawn after the commit and stored with the start time. The caller keeps it and
        // passes it to sendMessageSuccess or sendMessageFail so the elapsed time can be found
        // again.
        long index = INDEX.getAndIncrement();
        startTimeMap.put(index, startT);
        return index;
    }

    /**
     * 重新发送消息
     *
     * @param conversationIdentity
     * @param traceId              发送失败的消息的本地id
     * @return 此次调用的id
     */
    public static long resendMessage(ConversationIdentity conversationIdentity,
                                     String traceId) {
        long startT = System.currentTimeMillis();
        // Only the failed message's local id is available here, so data_type, send_time and the
        // mention flag are left out. trace_id still ties this attempt to the earlier send.
        IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE).put("module", MODULE_MESSAGE)
                .put("target_id", conversationIdentity.getTargetId())
                .put("chat_type", conversationIdentity.getChatType())
                .put("trace_id", traceId)
                .put("k4", "resend")
                .commit();
        // Same bookkeeping as sendMessage. The id belongs with resendMessageSuccess, and
        // sendMessageFail is the only failure method for the send family.
        long index = INDEX.getAndIncrement();
        startTimeMap.put(index, startT);
        return index;
    }


    /**
     * 回复消息
     *
     * @param conversationIdentity
     * @param messageInfo          回复的消息
     * @param chatType             原被回复的私聊或组的单聊以及群聊类型
     * @return 此次调用的id
     */
    public static long replyMessage(ConversationIdentity conversationIdentity,
                                    MessageInfo messageInfo,
                                    String chatType) {
        long startT = System.currentTimeMillis();
        // Same fields as sendMessage plus k2, the chat type of the message being replied to, with
        // k4 set to "reply".
        IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE).put("module", MODULE_MESSAGE)
                .put("target_id", conversationIdentity.getTargetId())
                .put("chat_type", conversationIdentity.getChatType())
                .put("data_type", messageInfo.getDataType())
                .put("trace_id", messageInfo.getLocalId())
                .put("send_time", messageInfo.getSendTime())
                .put("k1", !CollectionsUtil.isEmpty(messageInfo.getAtInfo().atUidList) || messageInfo.getAtInfo().isAtAll ? "1" : "0")
                .put("k2", chatType)
                .put("k4", "reply")
                .commit();

        // The id pairs with replyMessageSuccess, which also takes the chat type, so k2 appears on
        // both the start and the success event.
        long index = INDEX.getAndIncrement();
        startTimeMap.put(index, startT);
        return index;
    }

    /**
     * 回复消息成功
     *
     * @param index 此次调用的id
     * @param aimPubMessage
     * @param chatType            原被回复的私聊或组的单聊以及群聊类型
     */
    public static void replyMessageSuccess(final long index,
                                           AIMPubMessage aimPubMessage,
                                           String chatType) {
        // The end time is read before anything else, so the cost runs up to the moment the success
        // is reported and does not include building the event.
        long endT = System.currentTimeMillis();
        long startT;
        // An id with no stored start, for example one already consumed by an earlier success or
        // fail call, falls back to startT = endT. That logs a cost of 0 instead of throwing.
        if (startTimeMap.containsKey(index)) {
            // remove, not get, so each start entry is consumed by at most one end call and
            // finished calls do not stay in the map.
            startT = startTimeMap.remove(index);
        } else {
            startT = endT;
        }

        // For example, a start stored at 1000 and an end read at 1350 give cost_time 350
        // milliseconds.
        long costTime = endT - startT;

        // Unlike the start event, the identifiers here come from the SDK message. mid becomes
        // guid, appCid becomes target_id, and localid goes under trace_id, the key the start event
        // used for the local id.
        IMBizLogBuilder builder = IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE_SUCCESS)
                .put("guid", aimPubMessage.mid)
                .put("module", MODULE_MESSAGE)
                .put("target_id", aimPubMessage.appCid)
                .put("data_type", aimPubMessage.content.contentType)
                .put("trace_id", aimPubMessage.localid)
                .put("send_time", aimPubMessage.createdAt)
                .put("cost_time", costTime)
                .put("k2", chatType)
                .put("k4", "reply");

        // getMediaSize returns -1 for anything that is not a local image, video or audio file, so
        // k5 is added only when a positive byte count was found. An empty file of length 0 is left
        // out as well.
        long media = getMediaSize(aimPubMessage);
        if (media > 0) {
            builder.put("k5", media);
        }

        builder.commit();
    }

    /**
     * Counterpart of resendMessage. It consumes the entry stored under index and logs the
     * send-success action with the same fields as sendMessageSuccess, but with k4 set to "resend".
     */
    public static void resendMessageSuccess(long index, AIMPubMessage aimPubMessage) {
        long endT = System.currentTimeMillis();
        long startT;
        if (startTimeMap.containsKey(index)) {
            startT = startTimeMap.remove(index);
        } else {
            startT = endT;
        }

        long costTime = endT - startT;

        IMBizLogBuilder builder = IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE_SUCCESS)
                .put("module", MODULE_MESSAGE)
                .put("guid", aimPubMessage.mid)
                .put("target_id", aimPubMessage.appCid)
                .put("data_type", aimPubMessage.content.contentType)
                .put("trace_id", aimPubMessage.localid)
                .put("send_time", aimPubMessage.createdAt)
                .put("cost_time", costTime)
                .put("k4", "resend");

        long media = getMediaSize(aimPubMessage);
        if (media > 0) {
            builder.put("k5", media);
        }

        builder.commit();
    }

    /**
     * Counterpart of sendMessage. It uses the same timing and media-size steps as
     * replyMessageSuccess, without k2 and with k4 set to "send".
     */
    public static void sendMessageSuccess(long index, AIMPubMessage aimPubMessage) {
        long endT = System.currentTimeMillis();
        long startT;
        if (startTimeMap.containsKey(index)) {
            startT = startTimeMap.remove(index);
        } else {
            startT = endT;
        }

        long costTime = endT - startT;

        IMBizLogBuilder builder = IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE_SUCCESS)
                .put("guid", aimPubMessage.mid)
                .put("module", MODULE_MESSAGE)
                .put("target_id", aimPubMessage.appCid)
                .put("data_type", aimPubMessage.content.contentType)
                .put("trace_id", aimPubMessage.localid)
                .put("send_time", aimPubMessage.createdAt)
                .put("cost_time", costTime)
                .put("k4", "send");

        long media = getMediaSize(aimPubMessage);
        if (media > 0) {
            builder.put("k5", media);
        }

        builder.commit();
    }

    /**
     * Returns the byte length of the local file behind an image, video or audio message. It
     * returns -1 when the message or its content is null, when the content type is any other type,
     * or when the path does not name an existing regular file.
     */
    public static long getMediaSize(@Nullable AIMPubMessage msg) {
        long mediaSize = -1;
        if (msg == null || msg.content == null) {
            return mediaSize;
        }

        File file = null;
        // The case labels are unqualified constants, so contentType is an enum. Each media type
        // reaches its own content object for the localPath, and every other type leaves file null.
        switch (msg.content.contentType) {
            case CONTENT_TYPE_IMAGE:
                file = new File(msg.content.getImageContent().localPath);
                break;
            case CONTENT_TYPE_VIDEO:
                file = new File(msg.content.getVideoContent().localPath);
                break;
            case CONTENT_TYPE_AUDIO:
                file = new File(msg.content.getAudioContent().localPath);
                break;

            default:
                break;
        }

        // A directory or a missing path fails these checks and keeps the -1 result.
        if (file != null && file.isFile() && file.exists()) {
            mediaSize = file.length();
        }

        return mediaSize;
    }

    /**
     * 发送消息失败
     *
     * @param index
     * @param chatIdentity
     * @param error
     */
    public static void sendMessageFail(long index, ConversationIdentity chatIdentity, DPSError error) {
        // Consumes the start entry of any send-family call. Target and chat type come from the
        // conversation passed in, while code and message come from the DPSError's code and reason.
        long endT = System.currentTimeMillis();
        long startT;
        if (startTimeMap.containsKey(index)) {
            startT = startTimeMap.remove(index);
        } else {
            startT = endT;
        }

        long costTime = endT - startT;
        IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE_FAIL)
                .put("module", MODULE_MESSAGE)
                .put("code", error.code)
                .put("cost_time", costTime)
                .put("target_id", chatIdentity.getTargetId())
                .put("chat_type", chatIdentity.getChatType())
                .put("message", error.reason)
                .commit();
    }


    /**
     * 请求本地的数据
     *
     * @param chatIdentity
     * @param backwardCount
     * @param backwardSeq
     * @param followingCount
     * @return 此次调用的id
     */
    public static long fetchLocalMessageStart(ConversationIdentity chatIdentity,
                                              int backwardCount,
                                              long backwardSeq,
                                              int followingCount) {
        // The three paging arguments are logged as k1 (backward count), k2 (backward sequence) and
        // k3 (following count). The success and fail events repeat them under the same keys so the
        // three events can be lined up.
        long startT = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_FETCH_LOCAL_MESSAGE_START)
                .put("module", MODULE_MESSAGE)
                .put("target_id", chatIdentity.getTargetId())
                .put("chat_type", chatIdentity.getChatType())
                .put("k1", backwardCount)
                .put("k2", backwardSeq)
                .put("k3", followingCount)
                .commit();

        // The id pairs with fetchLocalMessageSuccess or fetchLocalMessageFail. It comes from the
        // same INDEX counter as the send methods, so fetch ids and send ids never share a key in
        // startTimeMap.
        long index = INDEX.getAndIncrement();
        startTimeMap.put(index, startT);
        return index;
    }

    /**
     * 请求本地的数据成功
     *
     * @param index
     * @param chatIdentity
     * @param backwardCount
     * @param backwardSeq
     * @param followingCount
     */
    public static void fetchLocalMessageSuccess(long index,
                                                ConversationIdentity chatIdentity,
                                                int backwardCount,
                                                long backwardSeq,
                                                int followingCount
    ) {
        // Same lookup-and-remove as the send success methods, so an unknown index logs cost_time
        // 0.
        long endT = System.currentTimeMillis();
        long startT;
        if (startTimeMap.containsKey(index)) {
            startT = startTimeMap.remove(index);
        } else {
            startT = endT;
        }

        long costTime = endT - startT;

        IMBizLogBuilder.make(Action.ACTION_FETCH_LOCAL_MESSAGE_SUCCESS)
                .put("module", MODULE_MESSAGE)
                .put("target_id", chatIdentity.getTargetId())
                .put("chat_type", chatIdentity.getChatType())
                .put("k1", backwardCount)
                .put("k2", backwardSeq)
                .put("k3", followingCount)
                .put("cost_time", costTime)
                .commit();
    }

    /**
     * 请求本地的数据失败
     *
     * @param index
     * @param chatIdentity
     * @param backwardCount
     * @param backwardSeq
     */
    public static void fetchLocalMessageFail(long index,
                                             ConversationIdentity chatIdentity,
                                             int backwardCount,
                                             long backwardSeq,
                                             int followingCount,
                                             int code,
                                             String message) {
        // Unlike sendMessageFail, the error arrives as a separate code and message rather than a
        // DPSError, and the paging arguments are logged again with it.
        long endT = System.currentTimeMillis();
        long startT;
        if (startTimeMap.containsKey(index)) {
            startT = startTimeMap.remove(index);
        } else {
            startT = endT;
        }

        long costTime = endT - startT;

        IMBizLogBuilder.make(Action.ACTION_FETCH_LOCAL_MESSAGE_FAIL)
                .put("module", MODULE_MESSAGE)
                .put("target_id", chatIdentity.getTargetId())
                .put("chat_type", chatIdentity.getChatType())
                .put("k1", backwardCount)
                .put("k2", backwardSeq)
                .put("k3", followingCount)
                .put("cost_time", costTime)
                .put("code", code)
                .put("message", message)
                .commit();
    }

    /**
     * 请求远程的数据 服务端
     *
     * @param chatIdentity
     * @param backwardCount
     * @param backwardSeq
     * @param followingCount
     * @return 此次调用的id
     */
    public static long fetchRemoteMessageStart(ConversationIdentity chatIdentity,
                                               int backwardCount,
                                               long backwardSeq,
                                               int followingCount) {
        // Mirrors fetchLocalMessageStart under the remote start action, so local and remote fetch
        // timings are told apart only by their action names.
        long startT = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_FETCH_REMOTE_MESSAGE_START)
                .put("module", MODULE_MESSAGE)
                .put("target_id", chatIdentity.getTargetId())
                .put("chat_type", chatIdentity.getChatType())
                .put("k1", backwardCount)
                .put("k2", backwardSeq)
                .put("k3", followingCount)
                .commit();

        // The id pairs with fetchRemoteMessageSuccess or fetchRemoteMessageFail.
        long index = INDEX.getAndIncrement();
        startTimeMap.put(index, startT);
        return index;
    }

    /**
     * 请求远程的数据成功 服务端
     *
     * @param index
     * @param chatIdentity
     * @param backwardCount
     * @param backwardSeq
     */
    public static void fetchRemoteMessageSuccess(long index,
                                                 ConversationIdentity chatIdentity,
                                                 int backwardCount,
                                                 long backwardSeq,
                                                 int followingCount
    ) {
        // Same timing steps as fetchLocalMessageSuccess; only the action name differs.
        long endT = System.currentTimeMillis();
        long startT;
        if (startTimeMap.containsKey(index)) {
            startT = startTimeMap.remove(index);
        } else {
            startT = endT;
        }

        long costTime = endT - startT;

        IMBizLogBuilder.make(Action.ACTION_FETCH_REMOTE_MESSAGE_SUCCESS)
                .put("module", MODULE_MESSAGE)
                .put("target_id", chatIdentity.getTargetId())
                .put("chat_type", chatIdentity.getChatType())
                .put("k1", backwardCount)
                .put("k2", backwardSeq)
                .put("k3", followingCount)
                .put("cost_time", costTime)
                .commit();
    }

    /**
     * 请求远程的数据失败 服务端
     *
     * @param index
     * @param chatIdentity
     * @param backwardCount
     * @param backwardSeq
     * @param followingCount
     */
    public static void fetchRemoteMessageFail(long index,
                                              ConversationIdentity chatIdentity,
                                              int backwardCount,
                                              long backwardSeq,
                                              int followingCount,
                                              int code,
                                              String message) {
        // Same as fetchLocalMessageFail but logged under the remote failure action.
        long endT = System.currentTimeMillis();
        long startT;
        if (startTimeMap.containsKey(index)) {
            startT = startTimeMap.remove(index);
        } else {
            startT = endT;
        }

        long costTime = endT - startT;

        IMBizLogBuilder.make(Action.ACTION_FETCH_REMOTE_MESSAGE_FAIL)
                .put("module", MODULE_MESSAGE)
                .put("target_id", chatIdentity.getTargetId())
                .put("chat_type", chatIdentity.getChatType())
                .put("k1", backwardCount)
                .put("k2", backwardSeq)
                .put("k3", followingCount)
                .put("cost_time", costTime)
                .put("code", code)
                .put("message", message)
                .commit();
    }


    /**
     * 撤回消息
     *
     * @param chatIdentity
     * @param chatType
     */
    public static void recallMessage(
            ConversationIdentity chatIdentity,
            String guids,
            String chatType,
            int recallType) {
        // Logged once with no timing. guids is passed through as a single string, k1 carries the
        // chatType argument and k2 the recall type.
        IMBizLogBuilder.make(Action.ACTION_RECALL_MESSAGE)
                .put("module", MODULE_MESSAGE)
                .put("target_id", chatIdentity.getTargetId())
                .put("chat_type", chatIdentity.getChatType())
                .put("guid", guids)
                .put("k1", chatType)
                .put("k2", recallType)
                .commit();
    }


    /**
     * 删除消息
     *
     * @param chatIdentity
     * @param infos
     */
    public static void deleteMessages(
            ConversationIdentity chatIdentity,
            List<MessageInfo> infos) {
        // Only the message ids are kept, one per info in list order. A null list logs an empty
        // list rather than throwing.
        List<String> messageIds = new ArrayList<>();
        if (infos != null) {
            for (MessageInfo info : infos) {
                messageIds.add(info.getMessageId());
            }
        }

        IMBizLogBuilder.make(Action.ACTION_DELETE_MESSAGE)
                .put("module", MODULE_MESSAGE)
                .put("target_id", chatIdentity.getTargetId())
                .put("chat_type", chatIdentity.getChatType())
                .put("k1", messageIds)
                .commit();
    }

    /**
     * 清理消息
     *
     * @param chatIdentity
     */
    public static void clearMessages(
            ConversationIdentity chatIdentity) {
        // Logged once with no timing; only the conversation's target and chat type are recorded.
        IMBizLogBuilder.make(Action.ACTION_CLEAR_MESSAGES)
                .put("module", MODULE_MESSAGE)
                .put("target_id", chatIdentity.getTargetId())
                .put("chat_type", chatIdentity.getChatType())
                .commit();
    }

    /**
     * 清理消息和会话
     *
     * @param chatIdentity
     */
    public static void clearConversationAndMessages(ConversationIdentity chatIdentity) {
        // Same fields as clearMessages under its own action, so the two clear operations can be
        // counted separately.
        IMBizLogBuilder.make(Action.ACTION_CLEAR_CVS_AND_MESSAGES)
                .put("module", MODULE_MESSAGE)
                .put("target_id", chatIdentity.getTargetId())
                .put("chat_type", chatIdentity.getChatType())
                .commit();
    }


    /**
     * 转发消息
     *
     * @param fromConversationIdentity
     * @param toConversationIdentity
     * @param msgIds
     * @return 此次调用的id
     */
    public static long forwardMessage(
            ConversationIdentity fromConversationIdentity,
            ConversationIdentity toConversationIdentity,
            ArrayList<String> msgIds) {
        long startT = System.currentTimeMillis();
        // target_id and chat_type describe the destination conversation. The source conversation
        // goes into k2 and k3 and the forwarded ids into k1, and k4 "forward" separates this from
        // the other send events.
        IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE).put("module", MODULE_MESSAGE)
                .put("target_id", toConversationIdentity.getTargetId())
                .put("chat_type", toConversationIdentity.getChatType())
                .put("k1", msgIds)
                .put("k2", fromConversationIdentity.getTargetId())
                .put("k3", fromConversationIdentity.getChatType())
                .put("k4", "forward")
                .commit();

        // The id pairs with sendForwardMessageSuccess.
        long index = INDEX.getAndIncrement();
        startTimeMap.put(index, startT);
        return index;
    }

    /**
     * 转发消息成功
     *
     * @param index 此次调用的id
     * @param fromConversationIdentity
     * @param toConversationIdentity
     * @param msgIds
     */
    public static void sendForwardMessageSuccess(
            long index,
            ConversationIdentity fromConversationIdentity,
            ConversationIdentity toConversationIdentity,
            ArrayList<String> msgIds) {
        // No SDK message is passed here, so unlike the other send successes this event has no
        // guid, trace_id or media size. It repeats the start event's fields and adds cost_time.
        long endT = System.currentTimeMillis();
        long startT;
        if (startTimeMap.containsKey(index)) {
            startT = startTimeMap.remove(index);
        } else {
            startT = endT;
        }

        long costTime = endT - startT;

        IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE_SUCCESS).put("module", MODULE_MESSAGE)
                .put("target_id", toConversationIdentity.getTargetId())
                .put("chat_type", toConversationIdentity.getChatType())
                .put("cost_time", costTime)
                .put("k1", msgIds)
                .put("k2", fromConversationIdentity.getTargetId())
                .put("k3", fromConversationIdentity.getChatType())
                .put("k4", "forward")
                .commit();
    }


    /** 加载话题消息详情 */
    public static void loadTopicMessageDetail(ConversationIdentity chatIdentity, String topicMsgId, int pageSize, int seqIndex) {
        // Logged once with no timing. The topic's message id goes under guid, the page size in k1
        // and the sequence index in k2.
        IMBizLogBuilder.make(Action.ACTION_LOAD_TOPIC_MESSAGE_DETAIL).put("module", MODULE_MESSAGE)
                .put("target_id", chatIdentity.getTargetId())
                .put("chat_type", chatIdentity.getChatType())
                .put("guid", topicMsgId)
                .put("k1", pageSize)
                .put("k2", seqIndex).commit();
    }


    /**
     * 合并转发消息
     *
     * @param fromConversationIdentity
     * @param toConversationIdentity
     * @param msgIds
     * @return 此次合并转发调用的id
     */
    public static long combineForwardMessageStart(
            ConversationIdentity fromConversationIdentity,
            ConversationIdentity toConversationIdentity,
            ArrayList<String> msgIds) {
        long startT = System.currentTimeMillis();
        // Same fields as forwardMessage but tagged "combineForward", so ordinary and combined
        // forwards share the send actions and differ only in k4.
        IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE).put("module", MODULE_MESSAGE)
                .put("target_id", toConversationIdentity.getTargetId())
                .put("chat_type", toConversationIdentity.getChatType())
                .put("k1", msgIds)
                .put("k2", fromConversationIdentity.getTargetId())
                .put("k3", fromConversationIdentity.getChatType())
                .put("k4", "combineForward")
                .commit();

        // The id pairs with combineMessageSuccess.
        long index = INDEX.getAndIncrement();
        startTimeMap.put(index, startT);
        return index;
    }


    /**
     * 合并转发消息成功。
     *
     * @param index              此次合并转发调用的id
     * @param fromChatIdentity
     * @param toChatIdentity
     * @param msgIds
     * @param combineMessageInfo
     */
    public static void combineMessageSuccess(
            long index,
            ConversationIdentity fromChatIdentity,
            ConversationIdentity toChatIdentity,
            ArrayList<String> msgIds,
            AIMPubMessage combineMessageInfo) {
        // Consumes the entry stored by combineForwardMessageStart. An index with no entry logs
        // cost_time 0.
        long endT = System.currentTimeMillis();
        long startT;
        if (startTimeMap.containsKey(index)) {
            startT = startTimeMap.remove(index);
        } else {
            startT = endT;
        }

        long costTime = endT - startT;

        // Draws on both sources: guid, data_type, trace_id and send_time come from the combined
        // SDK message, while target and chat type come from the destination conversation. The
        // source conversation and forwarded ids are repeated in k1 to k3, and no k5 media size is
        // added here.
        IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE_SUCCESS)
                .put("guid", combineMessageInfo.mid)
                .put("module", MODULE_MESSAGE)
                .put("target_id", toChatIdentity.getTargetId())
                .put("data_type", combineMessageInfo.content.contentType)
                .put("trace_id", combineMessageInfo.localid)
                .put("send_time", combineMessageInfo.createdAt)
                .put("cost_time", costTime)
                .put("chat_type", toChatIdentity.getChatType())
                .put("k1", msgIds)
                .put("k2", fromChatIdentity.getTargetId())
                .put("k3", fromChatIdentity.getChatType())
                .put("k4", "combineForward")
                .commit();
    }


    /**
     * 收到消息
     *
     * @param messageInfos
     */
    public static void receiveMessage(List<MessageInfo> messageInfos) {
        // One batch event whose k1 is the number of messages as reported by CollectionsUtil.size.
        IMBizLogBuilder.make(Action.ACTION_RECEIVE_MESSAGE)
                .put("module", MODULE_MESSAGE)
                .put("k1", CollectionsUtil.size(messageInfos))
                .commit();
        // Per-message events are logged only in debug mode; otherwise a batch produces just the
        // single event above.
        if (Env.getInstance().isDebug()) {
            for (MessageInfo messageInfo : messageInfos) {
                // cost_time here does not come from a start/end pair. It is the current time minus
                // the message's send time, so a message sent at 5000 and handled at 5200 logs 200,
                // with the message id in k1.
                IMBizLogBuilder.make(Action.ACTION_RECEIVE_MESSAGE_TIME)
                        .put("module", MODULE_MESSAGE)
                        .put("cost_time", System.currentTimeMillis() - messageInfo.getSendTime())
                        .put("k1", messageInfo.getMessageId())
                        .commit();
            }
        }
    }

}
