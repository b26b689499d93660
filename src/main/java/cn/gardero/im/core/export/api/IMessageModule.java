package cn.gardero.im.core.export.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.gardero.im.common.strategy.SourceStrategy;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.callback.RequestCallback;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.forbidAccess.ForbidAccessResponse;
import cn.gardero.im.core.export.entity.MessageListReadStatus;
import cn.gardero.im.core.export.entity.TopicMessageDetailResult;
import cn.gardero.im.core.export.listener.OnMessageChangedListener;
import cn.gardero.im.core.export.listener.OnMessageEventListener;
import cn.gardero.im.core.export.strategy.RollType;

import java.util.ArrayList;
import java.util.List;

/**
 * Most calls are asynchronous and report through a callback. rollType must be a RollType value,
 * and rollPivotMsgTs is the timestamp the load rolls from. sendMessage, resendMessage and
 * replyMessage return the resulting MessageInfo through RequestCallback. replyMessage also takes
 * the reply text as content. In switchMessageAttribute only attr is required, while attrKey,
 * attrValue and the callback may be null, so callers can fire it without waiting for a result.
 * deleteMessages takes MessageInfo objects even though the parameter is named messageIds.
 * recallMessage also takes an extension string and an int type. markMessageToRead takes no
 * callback, and it and both forward methods require a concrete ArrayList of ids, not any List.
 * listMessagesReadStatus is addressed by groupId and messageId rather than by
 * ConversationIdentity. Event listeners must not be null. Pair each add with its remove method.
 */
@Keep
public interface IMessageModule {

    /**
     * 列出会话的消息列表
     *
     * @param target         会话对应目标id
     * @param rollType       加载消息的方式
     * @param rollPivotMsgTs 锚点时间
     * @param count          消息条数
     * @param complete       相关回调
     */
    void listMessageByTarget(
            ConversationIdentity target,
            @RollType int rollType,
            long rollPivotMsgTs,
            int count,
            SourceStrategy sourceStrategy,
            IDataCallback<List<MessageInfo>> complete
    );

    /**
     * 发送消息
     *
     * @param target   会话对应目标id
     * @param messages 消息
     * @param complete 相关回调
     */
    void sendMessage(
            ConversationIdentity target,
            MessageInfo messages,
            RequestCallback<MessageInfo> complete
    );

    /**
     * 重发消息
     *
     * @param target   会话对应目标id
     * @param messages 消息
     * @param complete 相关回调
     */
    void resendMessage(
            ConversationIdentity target,
            MessageInfo messages,
            RequestCallback<MessageInfo> complete
    );
    /**
     * 回复消息
     *
     * @param target   会话对应目标id
     * @param messages 消息
     * @param complete 相关回调
     */
    void replyMessage(
            ConversationIdentity target,
            MessageInfo messages,
            String content,
            RequestCallback<MessageInfo> complete
    );

    /**
     * 切换消息属性
     *
     * @param conversationInfo 会话标识
     * @param messageId        消息id
     * @param operation        相关回调
     */
    void switchMessageAttribute(
            ConversationIdentity conversationInfo,
            String messageId,
            @NonNull String attr,
            @Nullable String attrKey,
            @Nullable String attrValue,
            @Nullable IDataCallback<String> operation
    );

    /**
     * 加载帖子消息详情
     *
     * @param target    会话对应目标id
     * @param messageId 消息id
     * @param pageNum   分页开始页
     * @param pageSize  分页大小
     * @param complete  相关回调
     */
    void loadTopicMessageDetail(ConversationIdentity target, String messageId,
                                int pageNum, int pageSize, IDataCallback<TopicMessageDetailResult> complete);

    /**
     * 删除消息
     *
     * @param target     会话对应目标id
     * @param messageIds 消息列表
     * @param complete   相关回调
     */
    void deleteMessages(
            ConversationIdentity target,
            SourceStrategy sourceStrategy,
            List<MessageInfo> messageIds,
            BooleanCallback complete
    );

    /**
     * 撤回消息
     *
     * @param target    会话对应目标id
     * @param messageId 消息id
     * @param complete  相关回调
     */
    void recallMessage(ConversationIdentity target, String messageId, String extension, int type, BooleanCallback complete);

    /**
     * 标记修改消息为已读
     *
     * @param target     会话对应目标id
     * @param messageIds 消息ID列表
     */
    void markMessageToRead(
            ConversationIdentity target,
            ArrayList<String> messageIds);

    /**
     * 转发消息
     *
     * @param targetFrom      会话原始id
     * @param targetTo        消息目标会话id
     * @param messageResponse 消息List
     * @param complete        相关回调
     */
    void forwardMessage(
            ConversationIdentity targetFrom,
            ConversationIdentity targetTo,
            ArrayList<String> messageResponse,
            BooleanCallback complete
    );

    /**
     * 合并转发消息
     *
     * @param targetFrom 会话原始id
     * @param targetTo   消息目标会话id
     * @param complete   相关回调
     */
    void combineForwardMessage(
            ConversationIdentity targetFrom,
            ConversationIdentity targetTo,
            ArrayList<String> messages,
            BooleanCallback complete
    );

    /**
     * 获取群成员已读未读列表
     *
     * @param groupId   群Id
     * @param messageId 消息Id
     * @param complete  回调
     */
    void listMessagesReadStatus(String groupId,
                                String messageId,
                                IDataCallback<MessageListReadStatus> complete);

    /**
     * 全局禁言/解禁
     *
     * @param userId        成员Id
     * @param forbiddenType 1禁言,2 解禁
     */
    void userGlobalForbidAccess(String userId, int forbiddenType, IDataCallback<ForbidAccessResponse> complete);

    /**
     * 注册消息变化监听
     *
     * @param onMessageChangedListener 消息变化监听
     */
    void addOnMessageChangedListener(OnMessageChangedListener onMessageChangedListener);

    /**
     * 移除消息变化监听
     *
     * @param onMessageChangedListener 消息变化监听
     */
    void removeOnMessageChangedListener(OnMessageChangedListener onMessageChangedListener);

    /**
     * 添加消息监听
     *
     * @param messageAddListener 消息监听
     */
    void addMessageEventListener(@NonNull OnMessageEventListener messageAddListener);

    /**
     * 删除消息监听
     *
     * @param messageAddListener 消息监听
     */
    void removeMessageEventListener(@NonNull OnMessageEventListener messageAddListener);
}
