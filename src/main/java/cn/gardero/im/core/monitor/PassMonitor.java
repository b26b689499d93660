/*
 * Turns IM SDK operations into tracking events: each static method builds one IMBizLogBuilder
 * event named by an Action constant, fills fields named by Key constants and commits it. Timed
 * operations come as Start/Success/Fail groups that share state through startTimeMap and INDEX.
 * The Start method stamps System.currentTimeMillis(), stores the stamp under a fresh request id
 * and returns that id. The matching Success or Fail method takes the stamp back out by that id and
 * reports the elapsed milliseconds as cost_time. SDK callbacks, conversation changes and group
 * failures are logged as single events with no timing.
 */
package cn.gardero.im.core.monitor;

import android.os.SystemClock;

import cn.gardero.im.common.stat.IMBizLogBuilder;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.constants.ConversationConstants;

import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Has no instance fields and only static methods, so the map and counter below are shared by every
 * caller in the process and act as the only link between a Start call and its completion.
 */
public class PassMonitor {

    /**
     * Event names passed to IMBizLogBuilder.make. Most timed operations have a _start, _success
     * and _fail name, each logged by the Start, Success and Fail method of the same operation.
     * Most group operations have only a failure name. Fields of a nested interface are implicitly
     * public static final, and the interface itself has package access.
     */
    interface Action {
        /************************** sdk init **************************/
        /**
         * 埋点 = sdk init
         */
        String ACTION_CONNECT_SUCCESS = "action_connect_success";
        /************************** end **************************/
        

        /************************** login **************************/
        /**
         * 埋点 = 登陆动作
         */
        String ACTION_LOGIN_START = "action_pass_login_start";
        /**
         * Logged by sdkLoginSuccess. sdkLoginSuccessFirst logs under the separate literal name
         * action_login_success, so the two paths appear as different events.
         */
        String ACTION_LOGIN_SUCCESS = "action_pass_login_success";
        /**
         * Logged by sdkLoginFail. sdkLoginFailFirst uses the literal action_login_fail instead,
         * which is a different event name.
         */
        String ACTION_LOGIN_FAIL = "action_pass_login_fail";
        /************************** end **************************/


        /************************** send message **************************/
        /**
         * 埋点 = 发送消息
         */
        String ACTION_SEND_MESSAGE_START = "action_pass_send_message_start";
        /**
         * Carries the server message id (mid) along with the content type, trace id, send time and
         * cost from sendMessageSuccess.
         */
        String ACTION_SEND_MESSAGE_SUCCESS = "action_pass_send_message_success";
        /**
         * Carries DPSError code and reason plus the conversation identity, with no message fields.
         */
        String ACTION_SEND_MESSAGE_FAIL = "action_pass_send_message_fail";
        /************************** end **************************/


        /************************** reply message **************************/
        /**
         * 埋点 = 回复消息
         */
        String ACTION_REPLY_MESSAGE_START = "action_pass_reply_message_start";
        /**
         * Same field layout as the send success event, plus the quoted message id in K1 and K4 set
         * to "reply".
         */
        String ACTION_REPLY_MESSAGE_SUCCESS = "action_pass_reply_message_success";
        /**
         * Same layout as the send failure event; only the event name tells them apart.
         */
        String ACTION_REPLY_MESSAGE_FAIL = "action_pass_reply_message_fail";
        /************************** end **************************/


        /************************** combine forward **************************/
        /**
         * 埋点 = 合并转发
         */
        String ACTION_COMBINE_FORWARD_MESSAGE_START = "action_pass_combine_forward_message_start";
        /**
         * Carries both the source and target conversation and the list of merged message ids.
         */
        String ACTION_COMBINE_FORWARD_MESSAGE_SUCCESS = "action_pass_combine_forward_message_success";
        /**
         * Logged with only the single identity passed to combineForwardMessageFail, plus the error
         * code and reason.
         */
        String ACTION_COMBINE_FORWARD_MESSAGE_FAIL = "action_pass_combine_forward_message_fail";
        /************************** end **************************/


        /************************** forward **************************/
        /**
         * 埋点 = 逐条转发
         */
        String ACTION_FORWARD_MESSAGE_START = "action_pass_forward_message_start";
        /**
         * Unlike the combine success event, it has no mid, data type or send time, because
         * forwardMessageSuccess receives no message object.
         */
        String ACTION_FORWARD_MESSAGE_SUCCESS = "action_pass_forward_message_success";
        /**
         * Same layout as the other message failure events.
         */
        String ACTION_FORWARD_MESSAGE_FAIL = "action_pass_forward_message_fail";
        /************************** end **************************/


        /************************** resend message **************************/
        /**
         * 埋点 = 重发消息
         */
        String ACTION_RESEND_MESSAGE_START = "action_pass_resend_message_start";
        /**
         * resendMessageSuccess logs this name but sets K4 to "send", the same value the send path
         * uses; the start event uses "resend".
         */
        String ACTION_RESEND_MESSAGE_SUCCESS = "action_pass_resend_message_success";
        /**
         * Same layout as the send failure event, with code and reason from DPSError.
         */
        String ACTION_RESEND_MESSAGE_FAIL = "action_pass_resend_message_fail";
        /************************** end **************************/


        /************************** delete message **************************/
        /**
         * 埋点 = 删除消息
         */
        String ACTION_DELETE_MESSAGE_START = "action_pass_delete_message_start";
        /**
         * Message ids are rebuilt from the MessageInfo list and logged in K1.
         */
        String ACTION_DELETE_MESSAGE_SUCCESS = "action_pass_delete_message_success";
        /**
         * Code and message arrive here as plain values, not as a DPSError.
         */
        String ACTION_DELETE_MESSAGE_FAIL = "action_pass_delete_message_fail";
        /************************** end **************************/


        /************************** on by sdk **************************/
        String ACTION_ON_ADD_MESSAGES = "action_pass_on_add_messages";
        /**
         * One event per message in onReceiveMessages. The value contains on_receive_message, so
         * the string differs from the constant's name.
         */
        String ACTION_RECEIVE_MESSAGE = "action_pass_on_receive_message";
        /**
         * One event per message in onRecallMessages, with the same field layout as the receive and
         * add events.
         */
        String ACTION_ON_RECALL_MESSAGES = "action_pass_on_recall_messages";
        /************************** end **************************/


        /************************** conversation **************************/
        /**
         * 删除，感兴趣
         */
        String ACTION_PASS_REMOVE_CONVERSATION = "action_pass_remove_conversation";
        /**
         * 新增, 感兴趣
         */
        String ACTION_PASS_ADD_CONVERSATION = "action_pass_add_conversation";
        /**
         * 会话强制刷新, 感兴趣
         */
        String ACTION_PASS_REFRESH_CONVERSATION = "action_pass_refresh_conversation";
        /**
         * 清除所有会话, 感兴趣
         */
        String ACTION_PASS_CLEAR_CONVERSATION = "action_pass_clear_conversation";
        /**
         * 免打扰状态发生变化, 感兴趣
         */
        String ACTION_PASS_NOTIFICATION_CHANGED_CONVERSATION = "action_pass_notification_changed_conversation";
        /**
         * 置顶状态发生变化, 感兴趣
         */
        String ACTION_PASS_TOP_CHANGED_CONVERSATION = "action_pass_top_changed_conversation";
        /**
         * 草稿发生变化, 感兴趣
         */
        String ACTION_PASS_DRAFT_CHANGED_CONVERSATION = "action_pass_draft_changed_conversation";
        /**
         * 会话状态发生变化, 感兴趣
         */
        String ACTION_PASS_STATUS_CHANGED_CONVERSATION = "action_pass_status_changed_conversation";
        /**
         * 扩展信息发生变化,感兴趣
         */
        String ACTION_PASS_EXTENSION_CHANGED_CONVERSATION = "action_pass_extension_changed_conversation";
        /**
         * 会话列表，最近一条消息发生变化, 感兴趣
         */
        String ACTION_PASS_LAST_MESSAGE_CHANGED = "action_pass_last_message_changed";
        /**
         * 未读计数发生变化, 感兴趣
         */
        String ACTION_PASS_UNREAD_COUNT_CHANGED = "action_pass_unread_count_changed";
        /************************** end **************************/


        /************************** create single conversation **************************/
        String ACTION_CREATE_SINGLE_CVS_START = "action_pass_create_single_cvs_start";
        /**
         * Logged by createSingleConversationSuccess with the plain target id and the cost.
         */
        String ACTION_CREATE_SINGLE_CVS_SUCCESS = "action_pass_create_single_cvs_success";
        /**
         * Logged with the target id, cost, DPSError code and reason.
         */
        String ACTION_CREATE_SINGLE_CVS_FAIL = "action_pass_create_single_cvs_fail";
        /************************** end **************************/


        /************************** list all conversations **************************/
        String ACTION_LIST_ALL_CVS_START = "action_pass_list_all_cvs_start";
        /**
         * K1 holds the number of conversations returned.
         */
        String ACTION_LIST_ALL_CVS_SUCCESS = "action_pass_list_all_cvs_success";
        /**
         * Carries only cost, code and reason, since the listing has no single conversation.
         */
        String ACTION_LIST_ALL_CVS_FAIL = "action_pass_list_all_cvs_fail";
        /************************** end **************************/


        /************************** load conversation **************************/
        String ACTION_LOAD_CVS_START = "action_pass_load_cvs_start";
        /**
         * Logged with target id and cost; no chat type.
         */
        String ACTION_LOAD_CVS_SUCCESS = "action_pass_load_cvs_success";
        /**
         * Logged with target id, cost, code and reason.
         */
        String ACTION_LOAD_CVS_FAIL = "action_pass_load_cvs_fail";
        /************************** end **************************/


        /************************** clear unread count **************************/
        String ACTION_CLEAR_UNREAD_COUNT_START = "action_pass_clear_unread_count_start";
        /**
         * Logged with target id and cost, in the same shape as the other conversation success
         * events.
         */
        String ACTION_CLEAR_UNREAD_COUNT_SUCCESS = "action_pass_clear_unread_count_success";
        String ACTION_CLEAR_UNREAD_COUNT_FAIL = "action_pass_clear_unread_count_fail";
        /************************** end **************************/


        /************************** save draft **************************/
        String ACTION_SAVE_DRAFT_START = "action_pass_save_draft_start";
        /**
         * Logged with target id and cost only; the draft content is not logged.
         */
        String ACTION_SAVE_DRAFT_SUCCESS = "action_pass_save_draft_success";
        String ACTION_SAVE_DRAFT_FAIL = "action_pass_save_draft_fail";
        /************************** end **************************/


        /************************** delete conversation **************************/
        String ACTION_DELETE_CVS_START = "action_pass_delete_cvs_start";
        /**
         * Logged with target id and cost after deleteConversationStart.
         */
        String ACTION_DELETE_CVS_SUCCESS = "action_pass_delete_cvs_success";
        String ACTION_DELETE_CVS_FAIL = "action_pass_delete_cvs_fail";
        /************************** end **************************/


        /************************** clear conversation and messages **************************/
        String ACTION_CLEAR_CVS_AND_MESSAGES_START = "action_pass_clear_cvs_and_messages_start";
        /**
         * Logged with target id and cost after clearCvsAndMessagesStart.
         */
        String ACTION_CLEAR_CVS_AND_MESSAGES_SUCCESS = "action_pass_clear_cvs_and_messages_success";
        String ACTION_CLEAR_CVS_AND_MESSAGES_FAIL = "action_pass_clear_cvs_and_messages_fail";
        /************************** end **************************/


        /************************** clear messages **************************/
        String ACTION_CLEAR_MESSAGES_START = "action_pass_clear_messages_start";
        /**
         * Logged with target id and cost after clearMessagesStart.
         */
        String ACTION_CLEAR_MESSAGES_SUCCESS = "action_pass_clear_messages_success";
        String ACTION_CLEAR_MESSAGES_FAIL = "action_pass_clear_messages_fail";
        /************************** end **************************/


        /************************** modify conversation position **************************/
        String ACTION_MODIFY_CVS_POSITION_START = "action_pass_modify_cvs_position_start";
        /**
         * The new position is logged only on the start event; this success event carries only
         * target id and cost.
         */
        String ACTION_MODIFY_CVS_POSITION_SUCCESS = "action_pass_modify_cvs_position_success";
        String ACTION_MODIFY_CVS_POSITION_FAIL = "action_pass_modify_cvs_position_fail";
        /************************** end **************************/


        /************************** modify conversation remind type **************************/
        String ACTION_MODIFY_CVS_REMIND_TYPE_START = "action_pass_modify_cvs_remind_type_start";
        /**
         * The remind type is logged only on the start event.
         */
        String ACTION_MODIFY_CVS_REMIND_TYPE_SUCCESS = "action_pass_modify_cvs_remind_type_success";
        String ACTION_MODIFY_CVS_REMIND_TYPE_FAIL = "action_pass_modify_cvs_remind_type_fail";
        /************************** end **************************/


        /************************** modify conversation local data **************************/
        String ACTION_MODIFY_LOCAL_DATA_START = "action_pass_modify_local_data_start";
        /**
         * Logged with target id and cost after modifyCvsLocalDataStart.
         */
        String ACTION_MODIFY_LOCAL_DATA_SUCCESS = "action_pass_modify_local_data_success";
        String ACTION_MODIFY_LOCAL_DATA_FAIL = "action_pass_modify_local_data_fail";
        /************************** end **************************/

        /************************** new group **************************/
        String ACTION_CREATE_GROUP = "action_pass_create_group";
        /************************** end **************************/

        /************************** dismiss group **************************/
        String ACTION_DISMISS_GROUP_FAIL = "action_pass_dismiss_group_fail";
        /************************** end **************************/

        /************************** get group **************************/
        String ACTION_GET_GROUP_FAIL = "action_pass_get_group_fail";
        /************************** end **************************/

        /************************** get my groups **************************/
        String ACTION_GET_MY_GROUPS_FAIL = "action_pass_get_my_groups_fail";
        /************************** end **************************/

        /************************** get group members **************************/
        String ACTION_GET_MEMBER_FAIL = "action_pass_get_member_fail";
        /************************** end **************************/

        /************************** get group members by target **************************/
        String ACTION_GET_GROUP_MEMBERS_BY_TARGET_FAIL = "action_pass_get_group_members_by_target_fail";
        /************************** end **************************/

        /************************** get group members by page **************************/
        String ACTION_GET_GROUP_MEMBERS_BY_PAGE_FAIL = "action_pass_get_group_members_by_page_fail";
        /************************** end **************************/

        /************************** quit group **************************/
        String ACTION_QUIT_GROUP_FAIL = "action_pass_quit_group_fail";
        /************************** end **************************/

        /************************** modify group icon **************************/
        String ACTION_MODIFY_GROUP_ICON_FAIL = "action_pass_modify_group_icon_fail";
        /************************** end **************************/

        /************************** silence all **************************/
        String ACTION_SILENCE_ALL_FAIL = "action_pass_silence_all_fail";
        /************************** end **************************/

        /************************** mute **************************/
        String ACTION_MUTE_FAIL = "action_pass_mute_fail";
        /************************** end **************************/

        /************************** get group mute members **************************/
        String ACTION_GET_GROUP_MUTE_MEMBERS = "action_pass_get_group_mute_members";
        /************************** end **************************/

        /************************** add member **************************/
        String ACTION_ADD_MEMBER_FAIL = "action_pass_add_member_fail";
        /************************** end **************************/

        /************************** remove member **************************/
        String ACTION_REMOVE_MEMBER_FAIL = "action_pass_remove_member_fail";
        /************************** end **************************/
    }

    /**
     * Field names for the events. The common keys keep one meaning everywhere. K1 to K7 are reused
     * slots whose content depends on the method: for example, K1 is the mention flag in
     * sendMessageStart, the chat type in the conversation-change events and the page number in
     * getGroupMembersByPageFail.
     */
    interface Key {
        /************************** common **************************/
        String TARGET_ID = "target_id";
        /**
         * Filled from ConversationIdentity.getChatType() or a plain chatType argument.
         */
        String CHAT_TYPE = "chat_type";
        /**
         * The message content type: msg.getDataType() on start events and content.contentType on
         * success events.
         */
        String DATA_TYPE = "data_type";
        /**
         * The client-side message id: getLocalId() on start events and AIMPubMessage.localid on
         * success events, so a start event can be joined to its result through this field.
         */
        String TRACE_ID = "trace_id";
        /**
         * getSendTime() on start events and AIMPubMessage.createdAt on success events.
         */
        String SEND_TIME = "send_time";
        /**
         * Milliseconds from Start to completion for map-timed requests. In connectSuccess it is
         * whatever double the caller passes.
         */
        String COST_TIME = "cost_time";
        /**
         * The server-side mid, present only on events that receive an AIMPubMessage.
         */
        String GUID = "guid";
        /**
         * An error code from DPSError.code or from an int argument.
         */
        String CODE = "code";
        /**
         * An error description from DPSError.reason, an argument, or in getGroupInfoFail the whole
         * error turned into a string.
         */
        String MESSAGE = "message";
        /**
         * 覆盖意义具体见接口
         */
        String K1 = "k1";
        /**
         * Login start time, quoted message id on reply start, source conversation id on forwards,
         * isRecall on callbacks, target id on conversation events.
         */
        String K2 = "k2";
        /**
         * Source chat type on forwards, userExtension on callbacks, the value 1 on the First login
         * events, needRefresh on extension events.
         */
        String K3 = "k3";
        /**
         * Operation label on message events ("send", "reply", "combineForward", "forward",
         * "resend"), localExtension on callbacks, and the user-extension marker.
         */
        String K4 = "k4";
        /**
         * Media size on message success events when positive, createdAt on callbacks, and the mute
         * flag in lastMessageChanged.
         */
        String K5 = "k5";
        /**
         * mid on callbacks and the prefixImportant flag in lastMessageChanged.
         */
        String K6 = "k6";
        /**
         * Used only by the detailed lastMessageChanged overload, for afterChange.
         */
        String K7 = "k7";
        /************************** end **************************/
    }

    /**
     * Start timestamps from System.currentTimeMillis(), keyed by request id. A Start method
     * inserts one entry, and the Success or Fail call with the same id removes it. An id that is
     * never completed keeps its entry for the life of the process. The concurrent map lets Start
     * and completion run on different threads.
     */
    public static final ConcurrentHashMap<Long, Long> startTimeMap = new ConcurrentHashMap<>();
    /**
     * Supplies request ids. getAndIncrement hands out 0, 1, 2 and so on across all operation
     * kinds, so a pending send and a pending conversation load never share an id. It is public, so
     * code elsewhere can also advance it.
     */
    public static final AtomicLong INDEX = new AtomicLong(0L);

    /**
     * Logs connection time without using startTimeMap. The caller measures costTime itself, and it
     * is logged unchanged in whatever unit the caller chose.
     */
    public static void connectSuccess(double costTime) {
        IMBizLogBuilder.make(Action.ACTION_CONNECT_SUCCESS)
                .put(Key.COST_TIME, costTime)
                .commit();
    }

    /**
     * Opens a timed login. It logs the account in K1 and the wall-clock start in K2, then
     * registers the same stamp under a new request id. Only sdkLoginSuccessFirst and
     * sdkLoginFailFirst read that id. sdkLoginSuccess and sdkLoginFail take a start time directly
     * and never touch the map.
     */
    public static long sdkLoginStart(String account) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_LOGIN_START)
            .put(Key.K1, account)
            .put(Key.K2, startTime)
            .commit();

        // The id is allocated after the start event is committed, so the event does not carry it.
        // Only the returned value links this start to its completion.
        long requestId = INDEX.getAndIncrement();

        // The map holds the same value that was logged in K2. For example, K2 = 10000 and
        // completion at 10450 gives cost_time 450.
        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Cost is SystemClock.elapsedRealtime() minus startTime, so startTime must be an
     * elapsedRealtime() reading (milliseconds since boot), not the wall-clock value sdkLoginStart
     * logs. For example, start 5000 and now 5800 gives 800. Any map entry from sdkLoginStart is
     * left in place.
     */
    public static void sdkLoginSuccess(String account, long startTime) {
        IMBizLogBuilder.make(Action.ACTION_LOGIN_SUCCESS)
            .put(Key.K1, account)
            .put(Key.COST_TIME, SystemClock.elapsedRealtime() - startTime)
            .commit();
    }

    /**
     * Uses the same clock rule as sdkLoginSuccess: startTime is measured against
     * elapsedRealtime(). The user id, code, message and cost are the only fields.
     */
    public static void sdkLoginFail(String userId, int code, String message, long startTime) {
        IMBizLogBuilder.make(Action.ACTION_LOGIN_FAIL)
            .put(Key.K1, userId)
            .put(Key.CODE, code)
            .put(Key.MESSAGE, message)
            .put(Key.COST_TIME, SystemClock.elapsedRealtime() - startTime)
            .commit();
    }

    /**
     * Closes a login opened by sdkLoginStart, using its request id. It logs under the literal name
     * action_login_success and sets K3 to 1, which sets it apart from the
     * action_pass_login_success event.
     */
    public static void sdkLoginSuccessFirst(String account, long requestId) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        // Every method that closes a request by id does this lookup. A present id is removed and
        // its stamp used. An absent id (never started, or already closed once) falls back to the
        // current time, so cost_time comes out as 0 instead of failing. For example, stamp 1000
        // and now 1250 gives 250; a second call with the same id gives 0.
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        // Both ends read System.currentTimeMillis(), so a wall-clock change between start and
        // completion shows up in the cost and can make it negative.
        long costTime = System.currentTimeMillis() - startTime;
        IMBizLogBuilder.make("action_login_success")
                .put(Key.K1, account)
                .put(Key.COST_TIME, costTime)
                .put(Key.K3, 1)
                .commit();
    }

    /**
     * Failure twin of sdkLoginSuccessFirst: the same lookup, the literal name action_login_fail
     * and K3 = 1, plus the code and message.
     */
    public static void sdkLoginFailFirst(String userId, int code, String message, long requestId) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;
        IMBizLogBuilder.make("action_login_fail")
                .put(Key.K1, userId)
                .put(Key.COST_TIME, costTime)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .put(Key.K3, 1)
                .commit();
    }

    /**
     * Opens a timed send. cvsIdentity, msg and msg.getAtInfo() are dereferenced directly, so all
     * three must be non-null. The returned id must go to sendMessageSuccess or sendMessageFail.
     */
    public static long sendMessageStart(ConversationIdentity cvsIdentity, MessageInfo msg) {
        long startTime = System.currentTimeMillis();
        // K1 is "1" when the message mentions anyone, meaning a non-null, non-empty atUidList or
        // isAtAll true. The null check runs before size(), so a missing list reads as no mentions.
        // For example, a null list with isAtAll false gives "0", and a list of two ids gives "1".
        IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE_START)
            .put(Key.TARGET_ID, cvsIdentity.getTargetId())// 会话id
            .put(Key.CHAT_TYPE, cvsIdentity.getChatType())// 会话类型
            .put(Key.DATA_TYPE, msg.getDataType()) // 消息类型
            .put(Key.TRACE_ID, msg.getLocalId()) // 追踪id
            .put(Key.SEND_TIME, msg.getSendTime()) // 发送时间
            .put(Key.K1, (msg.getAtInfo().atUidList != null && msg.getAtInfo().atUidList.size() > 0) || (msg.getAtInfo().isAtAll) ? "1" : "0") // 是否包含 @某人/@所有人
            .put(Key.K4, "send") // 操作事件
            .commit();


        // The id is allocated only after the event is committed, just as at login start. The start
        // event therefore has no request id, only the trace id.
        long requestId = INDEX.getAndIncrement();

        startTimeMap.put(requestId, startTime);

        // The caller keeps this id until the SDK reports the outcome. Passing a different id
        // yields a cost of 0 and leaves this entry in the map.
        return requestId;
    }

    /**
     * Closes a send using the message the SDK returns. Target id, type, trace id and send time
     * come from messageEntity, not from the original MessageInfo. messageEntity and its content
     * must be non-null.
     */
    public static void sendMessageSuccess(long requestId, AIMPubMessage messageEntity) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        // The builder is held in a variable instead of chained straight to commit, so K5 can be
        // added conditionally first.
        IMBizLogBuilder builder = IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE_SUCCESS)
                .put(Key.GUID, messageEntity.mid) // 全链路mid
                .put(Key.TARGET_ID, messageEntity.appCid) // 会话id
                .put(Key.DATA_TYPE, messageEntity.content.contentType) // 消息类型
                .put(Key.TRACE_ID, messageEntity.localid) // 追踪id
                .put(Key.SEND_TIME, messageEntity.createdAt) // 发送时间
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.K4, "send"); // 操作事件

        // The size comes from MessageMonitor.getMediaSize. K5 is added only for a positive value,
        // so a result of 0 or less leaves K5 out of the event instead of logging 0.
        long mediaSize = MessageMonitor.getMediaSize(messageEntity);
        if (mediaSize > 0) {
            // 媒体消息大小
            builder.put(Key.K5, mediaSize);
        }

        // Commit runs after the optional put, so the media size goes out in the same event.
        builder.commit();
    }

    /**
     * Closes a failed send with error.code and error.reason. Only the conversation is identified,
     * because no message object is passed. cvsIdentity and error must be non-null.
     */
    public static void sendMessageFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;
        IMBizLogBuilder.make(Action.ACTION_SEND_MESSAGE_FAIL)
            .put(Key.CODE, error.code)
            .put(Key.COST_TIME, costTime) // 耗时:ms
            .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
            .put(Key.CHAT_TYPE, cvsIdentity.getChatType()) // 会话类型
            .put(Key.MESSAGE, error.reason) // 失败原因描述
            .commit();
    }

    /**
     * Builds the same fields as sendMessageStart, plus refMessageId in K2 and K4 set to "reply".
     * The returned id must go to replyMessageSuccess or replyMessageFail.
     */
    public static long replyMessage(ConversationIdentity cvsIdentity, MessageInfo msg, String refMessageId) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_REPLY_MESSAGE_START)
            .put(Key.TARGET_ID, cvsIdentity.getTargetId())// 会话id
            .put(Key.CHAT_TYPE, cvsIdentity.getChatType())// 会话类型
            .put(Key.DATA_TYPE, msg.getDataType()) // 消息类型
            .put(Key.TRACE_ID, msg.getLocalId()) // 追踪id
            .put(Key.SEND_TIME, msg.getSendTime()) // 发送时间
            .put(Key.K1, (msg.getAtInfo().atUidList != null && msg.getAtInfo().atUidList.size() > 0) || (msg.getAtInfo().isAtAll) ? "1" : "0") // 是否包含 @某人/@所有人
            .put(Key.K2,refMessageId)
            .put(Key.K4, "reply") // 操作事件
            .commit();

        // The id comes from the shared counter, so reply ids are interleaved with ids from every
        // other timed operation.
        long requestId = INDEX.getAndIncrement();

        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Puts refMessageId in K1, whereas the start event has it in K2 and the mention flag in K1, so
     * queries must read different keys on each side.
     */
    public static void replyMessageSuccess(long requestId, AIMPubMessage messageEntity, String refMessageId) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder builder = IMBizLogBuilder.make(Action.ACTION_REPLY_MESSAGE_SUCCESS)
                .put(Key.GUID, messageEntity.mid) // 全链路mid
                .put(Key.TARGET_ID, messageEntity.appCid) // 会话id
                .put(Key.DATA_TYPE, messageEntity.content.contentType) // 消息类型
                .put(Key.TRACE_ID, messageEntity.localid) // 追踪id
                .put(Key.SEND_TIME, messageEntity.createdAt) // 发送时间
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.K1, refMessageId)
                .put(Key.K4, "reply"); // 操作事件

        // Same rule as the send path: K5 appears only when getMediaSize returns more than 0.
        long mediaSize = MessageMonitor.getMediaSize(messageEntity);
        if (mediaSize > 0) {
            // 媒体消息大小
            builder.put(Key.K5, mediaSize);
        }

        builder.commit();
    }

    /**
     * Same fields as sendMessageFail under the reply failure name; the quoted message id is not
     * logged here.
     */
    public static void replyMessageFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;
        IMBizLogBuilder.make(Action.ACTION_REPLY_MESSAGE_FAIL)
                .put(Key.CODE, error.code)
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.CHAT_TYPE, cvsIdentity.getChatType()) // 会话类型
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * Puts the target conversation in TARGET_ID/CHAT_TYPE and the source conversation in K2/K3.
     * messageIds is put as the list object itself, and IMBizLogBuilder decides how it is written
     * out.
     */
    public static long combineForwardMessageStart(ConversationIdentity sourceCvsIdentity, ConversationIdentity targetCvsIdentity, ArrayList<String> messageIds) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_COMBINE_FORWARD_MESSAGE_START)
                .put(Key.TARGET_ID, targetCvsIdentity.getTargetId())// 会话id，转发消息的目标会话id
                .put(Key.CHAT_TYPE, targetCvsIdentity.getChatType())// 转发消息的目标会话类型
                .put(Key.K1, messageIds) // 合并转发的消息id列表，数组
                .put(Key.K2, sourceCvsIdentity.getTargetId())// 从哪个会话合并转发
                .put(Key.K3, sourceCvsIdentity.getChatType())// 从哪个会话合并转发
                .put(Key.K4, "combineForward") // 操作事件
                .commit();

        // Only the time is stored under this id. The identities and message ids must be passed
        // again on completion.
        long requestId = INDEX.getAndIncrement();

        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Repeats the start fields and adds the merged message's mid, content type, trace id and
     * createdAt from messageEntity. No media size is logged here, unlike on the send and reply
     * success paths.
     */
    public static void combineForwardMessageSuccess(long requestId, ConversationIdentity sourceCvsIdentity, ConversationIdentity targetCvsIdentity, ArrayList<String> messageIds, AIMPubMessage messageEntity) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_COMBINE_FORWARD_MESSAGE_SUCCESS)
                .put(Key.GUID, messageEntity.mid) // 全链路mid
                .put(Key.TARGET_ID, targetCvsIdentity.getTargetId()) // 目标会话id
                .put(Key.DATA_TYPE, messageEntity.content.contentType) // 消息类型
                .put(Key.TRACE_ID, messageEntity.localid) // 追踪id
                .put(Key.SEND_TIME, messageEntity.createdAt) // 发送时间
                .put(Key.CHAT_TYPE, targetCvsIdentity.getChatType())// 目标会话类型
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.K1, messageIds) // 合并转发的消息id列表，数组
                .put(Key.K2, sourceCvsIdentity.getTargetId())// 从哪个会话合并转发
                .put(Key.K3, sourceCvsIdentity.getChatType())// 从哪个会话合并转发
                .put(Key.K4, "combineForward") // 操作事件
                .commit();
    }

    /**
     * Takes a single identity, logged as TARGET_ID/CHAT_TYPE. The source conversation and message
     * ids are not recorded on failure.
     */
    public static void combineForwardMessageFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;
        IMBizLogBuilder.make(Action.ACTION_COMBINE_FORWARD_MESSAGE_FAIL)
                .put(Key.CODE, error.code)
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.CHAT_TYPE, cvsIdentity.getChatType()) // 会话类型
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * Same field layout as combineForwardMessageStart, with K4 set to "forward".
     */
    public static long forwardMessageStart(ConversationIdentity sourceCvsIdentity, ConversationIdentity targetCvsIdentity, ArrayList<String> messageIds) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_FORWARD_MESSAGE_START)
                .put(Key.TARGET_ID, targetCvsIdentity.getTargetId())// 会话id，转发消息的目标会话id
                .put(Key.CHAT_TYPE, targetCvsIdentity.getChatType())// 转发消息的目标会话类型
                .put(Key.K1, messageIds) // 逐条转发的消息id列表，数组
                .put(Key.K2, sourceCvsIdentity.getTargetId())// 从哪个会话逐条转发
                .put(Key.K3, sourceCvsIdentity.getChatType())// 从哪个会话逐条转发
                .put(Key.K4, "forward") // 操作事件
                .commit();

        // Same id rule as the other Start methods: allocate after commit, then store the earlier
        // stamp.
        long requestId = INDEX.getAndIncrement();

        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Receives no AIMPubMessage, so unlike the combine case it logs no GUID, data type, trace id
     * or send time. It logs only the conversations, the message ids and the cost.
     */
    public static void forwardMessageSuccess(long requestId, ConversationIdentity sourceCvsIdentity, ConversationIdentity targetCvsIdentity, ArrayList<String> messageIds) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_FORWARD_MESSAGE_SUCCESS)
                .put(Key.TARGET_ID, targetCvsIdentity.getTargetId()) // 目标会话id
                .put(Key.CHAT_TYPE, targetCvsIdentity.getChatType())// 目标会话类型
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.K1, messageIds) // 逐条转发的消息id列表，数组
                .put(Key.K2, sourceCvsIdentity.getTargetId())// 从哪个会话逐条转发
                .put(Key.K3, sourceCvsIdentity.getChatType())// 从哪个会话逐条转发
                .put(Key.K4, "forward") // 操作事件
                .commit();
    }

    /**
     * Same failure layout as combineForwardMessageFail under the forward failure name.
     */
    public static void forwardMessageFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;
        IMBizLogBuilder.make(Action.ACTION_FORWARD_MESSAGE_FAIL)
                .put(Key.CODE, error.code)
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.CHAT_TYPE, cvsIdentity.getChatType()) // 会话类型
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * Only the trace id is known for a resend, so no data type, send time or mention flag is
     * logged.
     */
    public static long resendMessage(ConversationIdentity cvsIdentity, String traceId) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_RESEND_MESSAGE_START)
            .put(Key.TARGET_ID, cvsIdentity.getTargetId())// 会话id
            .put(Key.CHAT_TYPE, cvsIdentity.getChatType())// 会话类型
            .put(Key.TRACE_ID, traceId) // 追踪id
            .put(Key.K4, "resend") // 操作事件
            .commit();

        long requestId = INDEX.getAndIncrement();

        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Fills the same fields as sendMessageSuccess, including the conditional K5 media size, and
     * sets K4 to "send" instead of "resend".
     */
    public static void resendMessageSuccess(long requestId, AIMPubMessage messageEntity) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder builder = IMBizLogBuilder.make(Action.ACTION_RESEND_MESSAGE_SUCCESS)
            .put(Key.GUID, messageEntity.mid) // 全链路mid
            .put(Key.TARGET_ID, messageEntity.appCid) // 会话id
            .put(Key.DATA_TYPE, messageEntity.content.contentType) // 消息类型
            .put(Key.TRACE_ID, messageEntity.localid) // 追踪id
            .put(Key.SEND_TIME, messageEntity.createdAt) // 发送时间
            .put(Key.COST_TIME, costTime) // 耗时:ms
            .put(Key.K4, "send"); // 操作事件

        // K5 is appended only for a positive size, as on the send and reply paths.
        long mediaSize = MessageMonitor.getMediaSize(messageEntity);
        if (mediaSize > 0) {
            // 媒体消息大小
            builder.put(Key.K5, mediaSize);
        }

        builder.commit();
    }

    /**
     * Same failure layout as sendMessageFail under the resend failure name.
     */
    public static void resendMessageFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;
        IMBizLogBuilder.make(Action.ACTION_RESEND_MESSAGE_FAIL)
            .put(Key.CODE, error.code)
            .put(Key.COST_TIME, costTime) // 耗时:ms
            .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
            .put(Key.CHAT_TYPE, cvsIdentity.getChatType()) // 会话类型
            .put(Key.MESSAGE, error.reason) // 失败原因描述
            .commit();

    }

    /**
     * Collects getMessageId() from each message into K1. A null list gives an empty id list, and
     * each element must be non-null because it is dereferenced.
     */
    public static long deleteMessagesStart(ConversationIdentity cvsIdentity, List<MessageInfo> msgs) {
        long startTime = System.currentTimeMillis();
        List<String> messageIds = new ArrayList<>();
        if (null != msgs) {
            for (MessageInfo info : msgs) {
                messageIds.add(info.getMessageId());
            }
        }
        IMBizLogBuilder.make(Action.ACTION_DELETE_MESSAGE_START)
            .put(Key.TARGET_ID, cvsIdentity.getTargetId())// 会话id
            .put(Key.CHAT_TYPE, cvsIdentity.getChatType())// 会话类型
            .put(Key.K1, messageIds) // 消息id
            .commit();


        // The id list is not stored with the stamp, which is why the completion methods take msgs
        // again.
        long requestId = INDEX.getAndIncrement();

        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Rebuilds the id list from msgs instead of reusing the one from the start call, so passing a
     * different list changes what is logged.
     */
    public static void deleteMessagesSuccess(long requestId, ConversationIdentity cvsIdentity,  List<MessageInfo> msgs) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        List<String> messageIds = new ArrayList<>();
        if (null != msgs) {
            for (MessageInfo info : msgs) {
                messageIds.add(info.getMessageId());
            }
        }
        IMBizLogBuilder.make(Action.ACTION_DELETE_MESSAGE_SUCCESS)
            .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
            .put(Key.CHAT_TYPE, cvsIdentity.getChatType())// 会话类型
            .put(Key.COST_TIME, costTime) // 耗时:ms
            .put(Key.K1, messageIds)
            .commit();
    }

    /**
     * Takes code and message as plain values instead of a DPSError, and repeats the null-list
     * handling.
     */
    public static void deleteMessagesFail(long requestId, ConversationIdentity cvsIdentity, List<MessageInfo> msgs, int code, String message) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;
        List<String> messageIds = new ArrayList<>();
        if (null != msgs) {
            for (MessageInfo info : msgs) {
                messageIds.add(info.getMessageId());
            }
        }
        IMBizLogBuilder.make(Action.ACTION_DELETE_MESSAGE_FAIL)
            .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
            .put(Key.CHAT_TYPE, cvsIdentity.getChatType()) // 会话类型
            .put(Key.COST_TIME, costTime) // 耗时:ms
            .put(Key.K1, messageIds)
            .put(Key.CODE, code)
            .put(Key.MESSAGE, message) // 失败原因描述
            .commit();
    }

    /**
     * Logs one event per message, so a batch of n gives n events and an empty list gives none.
     * msgs, each msg and its content must be non-null. K1 holds contentType.getValue(), K2
     * isRecall, K3/K4 the user and local extensions, K5 createdAt and K6 mid.
     */
    public static void onReceiveMessages(List<AIMPubMessage> msgs) {
        for (AIMPubMessage msg : msgs) {
            IMBizLogBuilder.make(Action.ACTION_RECEIVE_MESSAGE)
                .put(Key.TARGET_ID, msg.appCid)
                .put(Key.K1, msg.content.contentType.getValue())
                .put(Key.K2, msg.isRecall)
                .put(Key.K3, msg.userExtension)
                .put(Key.K4, msg.localExtension)
                .put(Key.K5, msg.createdAt)
                .put(Key.K6, msg.mid)
                .commit();
        }
    }

    /**
     * Same field layout as onReceiveMessages; only the event name differs, so the callbacks can be
     * compared field by field.
     */
    public static void onAddMessages(List<AIMPubMessage> msgs) {
        for (AIMPubMessage msg : msgs) {
            IMBizLogBuilder.make(Action.ACTION_ON_ADD_MESSAGES)
                .put(Key.TARGET_ID, msg.appCid)
                .put(Key.K1, msg.content.contentType.getValue())
                .put(Key.K2, msg.isRecall)
                .put(Key.K3, msg.userExtension)
                .put(Key.K4, msg.localExtension)
                .put(Key.K5, msg.createdAt)
                .put(Key.K6, msg.mid)
                .commit();
        }
    }

    /**
     * Same layout again. K2 carries isRecall, which lets these events be checked against the
     * recall flag.
     */
    public static void onRecallMessages(List<AIMPubMessage> msgs) {
        for (AIMPubMessage msg : msgs) {
            IMBizLogBuilder.make(Action.ACTION_ON_RECALL_MESSAGES)
                .put(Key.TARGET_ID, msg.appCid)
                .put(Key.K1, msg.content.contentType.getValue())
                .put(Key.K2, msg.isRecall)
                .put(Key.K3, msg.userExtension)
                .put(Key.K4, msg.localExtension)
                .put(Key.K5, msg.createdAt)
                .put(Key.K6, msg.mid)
                .commit();
        }
    }

    /**
     * The conversation-change helpers log chatType in K1 and targetId in K2 with no timing or map
     * use. All of them except unreadCountChanged share that order.
     */
    public static void removeConversation(String targetId, int chatType) {
        IMBizLogBuilder.make(Action.ACTION_PASS_REMOVE_CONVERSATION)
                .put(Key.K1, chatType)
                .put(Key.K2, targetId)
                .commit();
    }

    /**
     * Same K1/K2 layout as removeConversation under the add name.
     */
    public static void addConversation(String targetId, int chatType) {
        IMBizLogBuilder.make(Action.ACTION_PASS_ADD_CONVERSATION)
                .put(Key.K1, chatType)
                .put(Key.K2, targetId)
                .commit();
    }

    /**
     * Same K1/K2 layout under the refresh name.
     */
    public static void refreshedConversations(String targetId, int chatType) {
        IMBizLogBuilder.make(Action.ACTION_PASS_REFRESH_CONVERSATION)
                .put(Key.K1, chatType)
                .put(Key.K2, targetId)
                .commit();
    }

    /**
     * Takes a single target even though it logs the clear-all name; the fields are the same as the
     * other change events.
     */
    public static void clearConversations(String targetId, int chatType) {
        IMBizLogBuilder.make(Action.ACTION_PASS_CLEAR_CONVERSATION)
                .put(Key.K1, chatType)
                .put(Key.K2, targetId)
                .commit();
    }

    /**
     * Same K1/K2 layout under the do-not-disturb change name.
     */
    public static void notificationChangedConversations(String targetId, int chatType) {
        IMBizLogBuilder.make(Action.ACTION_PASS_NOTIFICATION_CHANGED_CONVERSATION)
                .put(Key.K1, chatType)
                .put(Key.K2, targetId)
                .commit();
    }

    /**
     * Same K1/K2 layout under the pin change name.
     */
    public static void topChangedConversations(String targetId, int chatType) {
        IMBizLogBuilder.make(Action.ACTION_PASS_TOP_CHANGED_CONVERSATION)
                .put(Key.K1, chatType)
                .put(Key.K2, targetId)
                .commit();
    }

    /**
     * Same K1/K2 layout under the draft change name; the draft text is not logged.
     */
    public static void draftChangedConversations(String targetId, int chatType) {
        IMBizLogBuilder.make(Action.ACTION_PASS_DRAFT_CHANGED_CONVERSATION)
                .put(Key.K1, chatType)
                .put(Key.K2, targetId)
                .commit();
    }

    /**
     * Same K1/K2 layout under the status change name.
     */
    public static void statusChangedConversations(String targetId, int chatType) {
        IMBizLogBuilder.make(Action.ACTION_PASS_STATUS_CHANGED_CONVERSATION)
                .put(Key.K1, chatType)
                .put(Key.K2, targetId)
                .commit();
    }

    /**
     * needRefresh is written as the string "true" or "false" through Boolean.toString, not as a
     * boolean value.
     */
    public static void extensionChangedConversations(boolean needRefresh, String targetId, int chatType) {
        IMBizLogBuilder.make(Action.ACTION_PASS_EXTENSION_CHANGED_CONVERSATION)
                .put(Key.K1, chatType)
                .put(Key.K2, targetId)
                .put(Key.K3, Boolean.toString(needRefresh))
                .commit();
    }

    /**
     * Shares its event name with extensionChangedConversations. The extra K4 = "true" is the only
     * difference, so an event without K4 comes from the plain extension variant.
     */
    public static void userExtensionChangedConversations(boolean needRefresh, String targetId, int chatType) {
        IMBizLogBuilder.make(Action.ACTION_PASS_EXTENSION_CHANGED_CONVERSATION)
                .put(Key.K1, chatType)
                .put(Key.K2, targetId)
                .put(Key.K3, Boolean.toString(needRefresh))
                .put(Key.K4, Boolean.toString(true))
                .commit();
    }

    /**
     * Short overload: only chat type and target id, with K3 to K7 absent.
     */
    public static void lastMessageChanged(String targetId, int chatType) {
        IMBizLogBuilder.make(Action.ACTION_PASS_LAST_MESSAGE_CHANGED)
                .put(Key.K1, chatType)
                .put(Key.K2, targetId)
                .commit();
    }

    /**
     * Detailed overload. sender and recaller go in K3/K4 as given, and the three flags are turned
     * into "true"/"false" strings in K5 to K7.
     */
    public static void lastMessageChanged(String targetId, int chatType, String sender, String recaller, boolean mute, boolean prefixImportant, boolean afterChange) {
        IMBizLogBuilder.make(Action.ACTION_PASS_LAST_MESSAGE_CHANGED)
                .put(Key.K1, chatType)
                .put(Key.K2, targetId)
                .put(Key.K3, sender)
                .put(Key.K4, recaller)
                .put(Key.K5, Boolean.toString(mute))
                .put(Key.K6, Boolean.toString(prefixImportant))
                .put(Key.K7, Boolean.toString(afterChange))
                .commit();
    }

    /**
     * Puts targetId in K1 and the count in K2, the reverse of the other conversation events, where
     * K2 is the target. No chat type is logged, and userExtension goes in K3.
     */
    public static void unreadCountChanged(String targetId, int unreadCount, String userExtension) {
        IMBizLogBuilder.make(Action.ACTION_PASS_UNREAD_COUNT_CHANGED)
                .put(Key.K2, unreadCount)
                .put(Key.K1, targetId)
                .put(Key.K3, userExtension)
                .commit();
    }

    /**
     * Unlike the other Start methods, the stamp is taken after the start event is committed, so
     * the cost leaves out the time spent committing. No identity is logged because the request
     * covers all conversations.
     */
    public static long listAllCvsStart() {
        IMBizLogBuilder.make(Action.ACTION_LIST_ALL_CVS_START).commit();

        long requestId = INDEX.getAndIncrement();
        // The id is allocated before the stamp, but both happen after commit, so the order between
        // them does not change the cost.
        long startTime = System.currentTimeMillis();
        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Logs the conversation count in K1. For example, 0 means the listing succeeded but returned
     * no conversations.
     */
    public static void listAllCvsSuccess(long requestId, int size) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_LIST_ALL_CVS_SUCCESS)
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.K1, size) // 会话数量
                .commit();
    }

    /**
     * Logs only cost, code and reason, since no conversation is involved.
     */
    public static void listAllCvsFail(long requestId, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_LIST_ALL_CVS_FAIL)
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.CODE, error.code)
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * Logs only the target id, without chat type, unlike most other conversation Start methods.
     */
    public static long loadCvsStart(ConversationIdentity cvsIdentity) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_LOAD_CVS_START)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId())
                .commit();

        long requestId = INDEX.getAndIncrement();
        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Closes a load by id and logs the target id and cost.
     */
    public static void loadCvsSuccess(long requestId, ConversationIdentity cvsIdentity) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_LOAD_CVS_SUCCESS)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .commit();
    }

    /**
     * Logs target id, cost, code and reason. Chat type is not included.
     */
    public static void loadCvsFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_LOAD_CVS_FAIL)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.CODE, error.code)
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * Takes a bare target id instead of a ConversationIdentity, and logs only that.
     */
    public static long createSingleConversationStart(String targetId) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_CREATE_SINGLE_CVS_START)
                .put(Key.TARGET_ID, targetId)
                .commit();

        long requestId = INDEX.getAndIncrement();
        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Logs the same target id that was passed to the start call, plus the cost.
     */
    public static void createSingleConversationSuccess(long requestId, String targetId) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_CREATE_SINGLE_CVS_SUCCESS)
                .put(Key.TARGET_ID, targetId) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .commit();
    }

    /**
     * Logs target id, cost and the DPSError details; error must be non-null.
     */
    public static void createSingleConversationFail(long requestId, String targetId, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_CREATE_SINGLE_CVS_FAIL)
                .put(Key.TARGET_ID, targetId) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.CODE, error.code)
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * Logs target and chat type. The unread count is not recorded here.
     */
    public static long clearUnreadCountStart(ConversationIdentity cvsIdentity) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_CLEAR_UNREAD_COUNT_START)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId())
                .put(Key.CHAT_TYPE, cvsIdentity.getChatType())
                .commit();

        long requestId = INDEX.getAndIncrement();
        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Closes the request by id and logs the target id and cost.
     */
    public static void clearUnreadCountSuccess(long requestId, ConversationIdentity cvsIdentity) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_CLEAR_UNREAD_COUNT_SUCCESS)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .commit();

    }

    /**
     * Logs target id, cost, code and reason.
     */
    public static void clearUnreadCountFail(long requestId,  ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_CLEAR_UNREAD_COUNT_FAIL)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.CODE, error.code)
                .put(Key.MESSAGE, error.reason)
                .commit();
    }

    /**
     * Logs only the conversation; the draft content is not logged anywhere in the save path.
     */
    public static long saveDraftStart(ConversationIdentity cvsIdentity) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_SAVE_DRAFT_START)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId())
                .put(Key.CHAT_TYPE, cvsIdentity.getChatType())
                .commit();

        long requestId = INDEX.getAndIncrement();
        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Closes the save by id and logs the target id and cost.
     */
    public static void saveDraftSuccess(long requestId, ConversationIdentity cvsIdentity) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_SAVE_DRAFT_SUCCESS)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .commit();
    }

    /**
     * Logs target id, cost, code and reason.
     */
    public static void saveDraftFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_SAVE_DRAFT_FAIL)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.CODE, error.code)
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * Logs target and chat type before the deletion.
     */
    public static long deleteConversationStart(ConversationIdentity cvsIdentity) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_DELETE_CVS_START)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId())
                .put(Key.CHAT_TYPE, cvsIdentity.getChatType())
                .commit();

        long requestId = INDEX.getAndIncrement();
        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Closes the deletion by id and logs the target id and cost.
     */
    public static void deleteConversationSuccess(long requestId, ConversationIdentity cvsIdentity) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_DELETE_CVS_SUCCESS)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .commit();
    }

    /**
     * Logs target id, cost, code and reason.
     */
    public static void deleteConversationFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_DELETE_CVS_FAIL)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.CODE, error.code)
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * Logs target and chat type before the conversation and its messages are cleared.
     */
    public static long clearCvsAndMessagesStart(ConversationIdentity cvsIdentity) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_CLEAR_CVS_AND_MESSAGES_START)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId())
                .put(Key.CHAT_TYPE, cvsIdentity.getChatType())
                .commit();

        long requestId = INDEX.getAndIncrement();
        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Closes the request by id and logs the target id and cost.
     */
    public static void clearCvsAndMessagesSuccess(long requestId, ConversationIdentity cvsIdentity) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_CLEAR_CVS_AND_MESSAGES_SUCCESS)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .commit();
    }

    /**
     * Logs target id, cost, code and reason.
     */
    public static void clearCvsAndMessagesFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_CLEAR_CVS_AND_MESSAGES_FAIL)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.CODE, error.code)
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * Logs target and chat type before the messages are cleared.
     */
    public static long clearMessagesStart(ConversationIdentity cvsIdentity) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_CLEAR_MESSAGES_START)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId())
                .put(Key.CHAT_TYPE, cvsIdentity.getChatType())
                .commit();

        long requestId = INDEX.getAndIncrement();
        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Closes the request by id and logs the target id and cost.
     */
    public static void clearMessagesSuccess(long requestId, ConversationIdentity cvsIdentity) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_CLEAR_MESSAGES_SUCCESS)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .commit();
    }

    /**
     * Logs target id, cost, code and reason.
     */
    public static void clearMessagesFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_CLEAR_MESSAGES_FAIL)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.CODE, error.code)
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * The requested position goes in K1 only here; neither completion method records it.
     */
    public static long modifyConversationPositionStart(ConversationIdentity cvsIdentity, int position) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_MODIFY_CVS_POSITION_START)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId())
                .put(Key.CHAT_TYPE, cvsIdentity.getChatType())
                .put(Key.K1, position)
                .commit();

        long requestId = INDEX.getAndIncrement();
        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Logs only target id and cost.
     */
    public static void modifyConversationPositionSuccess(long requestId, ConversationIdentity cvsIdentity) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_MODIFY_CVS_POSITION_SUCCESS)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .commit();
    }

    /**
     * Logs target id, cost, code and reason, without the requested position.
     */
    public static void modifyConversationPositionFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_MODIFY_CVS_POSITION_FAIL)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.CODE, error.code)
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * remindType is logged unchanged in K1, and only on this start event.
     */
    public static long modifyConversationRemindTypeStart(ConversationIdentity cvsIdentity, @ConversationConstants.RemindType int remindType) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_MODIFY_CVS_REMIND_TYPE_START)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId())
                .put(Key.CHAT_TYPE, cvsIdentity.getChatType())
                .put(Key.K1, remindType)
                .commit();

        long requestId = INDEX.getAndIncrement();
        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Logs only target id and cost.
     */
    public static void modifyConversationRemindTypeSuccess(long requestId, ConversationIdentity cvsIdentity) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_MODIFY_CVS_REMIND_TYPE_SUCCESS)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .commit();
    }

    /**
     * Logs target id, cost, code and reason, without the remind type.
     */
    public static void modifyConversationRemindTypeFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_MODIFY_CVS_REMIND_TYPE_FAIL)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.CODE, error.code)
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * Logs target and chat type; the local data itself is not logged.
     */
    public static long modifyCvsLocalDataStart(ConversationIdentity cvsIdentity) {
        long startTime = System.currentTimeMillis();
        IMBizLogBuilder.make(Action.ACTION_MODIFY_LOCAL_DATA_START)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId())
                .put(Key.CHAT_TYPE, cvsIdentity.getChatType())
                .commit();

        long requestId = INDEX.getAndIncrement();
        startTimeMap.put(requestId, startTime);

        return requestId;
    }

    /**
     * Logs only target id and cost.
     */
    public static void modifyCvsLocalDataSuccess(long requestId, ConversationIdentity cvsIdentity) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_MODIFY_LOCAL_DATA_SUCCESS)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .commit();
    }

    /**
     * Logs target id, cost, code and reason.
     */
    public static void modifyCvsLocalDataFail(long requestId, ConversationIdentity cvsIdentity, DPSError error) {
        ConcurrentHashMap<Long, Long> map = PassMonitor.startTimeMap;
        long startTime = map.containsKey(requestId) ? map.remove(requestId) : System.currentTimeMillis();
        long costTime = System.currentTimeMillis() - startTime;

        IMBizLogBuilder.make(Action.ACTION_MODIFY_LOCAL_DATA_FAIL)
                .put(Key.TARGET_ID, cvsIdentity.getTargetId()) // 会话id
                .put(Key.COST_TIME, costTime) // 耗时:ms
                .put(Key.CODE, error.code)
                .put(Key.MESSAGE, error.reason) // 失败原因描述
                .commit();
    }

    /**
     * Logs under ACTION_CREATE_GROUP, which has no _fail suffix, with the group name in K1, the
     * user id in K2 and the status in K3, plus code and message.
     */
    public static void createGroupFail(String groupName, String userUid, int status, int code, String message) {

        IMBizLogBuilder.make(Action.ACTION_CREATE_GROUP)
                .put(Key.K1, groupName)
                .put(Key.K2, userUid)
                .put(Key.K3, status)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message) // 失败原因描述
                .commit();
    }

    /**
     * Logs the group id as TARGET_ID with the code and message.
     */
    public static void dismissGroupFail(String groupId, int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_DISMISS_GROUP_FAIL)
                .put(Key.TARGET_ID, groupId)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .commit();
    }

    /**
     * Has no CODE field. The whole error becomes MESSAGE through string concatenation, which uses
     * String.valueOf, so a null error is logged as the text "null".
     */
    public static void getGroupInfoFail(String targetId, DPSError error) {
        IMBizLogBuilder.make(Action.ACTION_GET_GROUP_FAIL)
                .put(Key.TARGET_ID, targetId) // 会话id
                .put(Key.MESSAGE, ""+error) // 失败原因描述
                .commit();
    }

    /**
     * No target is logged, only the code and message.
     */
    public static void getMyGroupsFail(int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_GET_MY_GROUPS_FAIL)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .commit();
    }

    /**
     * Logs the target with the code and message.
     */
    public static void getGroupMembersFail(String targetId, int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_GET_MEMBER_FAIL)
                .put(Key.TARGET_ID, targetId)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .commit();
    }

    /**
     * The requested page and page size go in K1/K2, so a failed page can be identified.
     */
    public static void getGroupMembersByPageFail(String targetId, int curPage, int pageSize, int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_GET_GROUP_MEMBERS_BY_PAGE_FAIL)
                .put(Key.TARGET_ID, targetId)
                .put(Key.K1, curPage)
                .put(Key.K2, pageSize)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .commit();
    }

    /**
     * The member being looked up goes in K1.
     */
    public static void getGroupMemberByTargetFail(String targetId, String userId, int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_GET_GROUP_MEMBERS_BY_TARGET_FAIL)
                .put(Key.TARGET_ID, targetId)
                .put(Key.K1, userId)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .commit();
    }

    /**
     * Logs the target with the code and message.
     */
    public static void quitGroupFail(String targetId, int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_QUIT_GROUP_FAIL)
                .put(Key.TARGET_ID, targetId)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .commit();
    }

    /**
     * No target or icon data is logged, only the code and message.
     */
    public static void modifyGroupIconFail(int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_MODIFY_GROUP_ICON_FAIL)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .commit();
    }

    /**
     * silence is put into K1 as a boolean, while the conversation-change helpers convert their
     * flags to strings first.
     */
    public static void silenceAllFail(String targetId, boolean silence, int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_SILENCE_ALL_FAIL)
                .put(Key.TARGET_ID, targetId)
                .put(Key.K1, silence)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .commit();
    }

    /**
     * No target or member is logged, only the code and message.
     */
    public static void muteFail(int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_MUTE_FAIL)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .commit();
    }

    /**
     * The event name has no _fail suffix, but the method logs a code and message the same way the
     * failure helpers do.
     */
    public static void getGroupMuteMembers(String targetId, int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_GET_GROUP_MUTE_MEMBERS)
                .put(Key.TARGET_ID, targetId)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .commit();
    }

    /**
     * The whole list of user ids is put into K1 as one value.
     */
    public static void addGroupMembersFail(String targetId, List<String> userId, int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_ADD_MEMBER_FAIL)
                .put(Key.TARGET_ID, targetId)
                .put(Key.K1, userId)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .commit();
    }

    /**
     * The list of removed user ids goes into K1 as one value, as in addGroupMembersFail.
     */
    public static void removeGroupMembersFail(String targetId, List<String> userId, int code, String message) {
        IMBizLogBuilder.make(Action.ACTION_REMOVE_MEMBER_FAIL)
                .put(Key.TARGET_ID, targetId)
                .put(Key.K1, userId)
                .put(Key.CODE, code)
                .put(Key.MESSAGE, message)
                .commit();
    }
}
