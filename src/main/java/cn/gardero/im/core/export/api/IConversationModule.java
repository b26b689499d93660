package cn.gardero.im.core.export.api;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.gardero.im.common.strategy.SourceStrategy;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.constants.ConversationConstants;
import cn.gardero.im.core.export.listener.OnConversationChangeListener;
import cn.gardero.im.core.export.listener.OnConversationEventListener;

import java.util.List;
import java.util.Map;

@Keep
public interface IConversationModule {
    /**
     * 获取会话信息
     *
     * @param target 会话对应的目标信息
     */
    void listConversationByTarget(
            ConversationIdentity target,
            SourceStrategy sourceStrategy,
            @NonNull IDataCallback<ConversationInfo> callback
    );

    /**
     * 进入会话
     *
     * @param target 会话对应的目标信息
     */
    void enterConversation(ConversationIdentity target);

    /**
     * 离开会话
     *
     * @param target 会话对应的目标信息
     */
    void leaveConversation(ConversationIdentity target);

    /**
     * 列出所有的会话信息
     */
    void listAllConversation(SourceStrategy sourceStrategy, IDataCallback<List<ConversationInfo>> callback);

    /**
     * 创建单聊, 双方都不存在是无法创建
     *
     * @param peerId B的userId
     */
    void createSingleConversation(String peerId, IDataCallback<ConversationInfo> callback);

    /**
     * 获取已存在的单聊，如果存在，返回ConversationInfo，不存在返回null
     */
    void getSingleConversationsWithUserIds(String peerId, IDataCallback<ConversationInfo> callback);

    /**
     * 修改会话的推送类型（接收消息且提示、仅接收消息不提示、屏蔽）
     *
     * @param target     目标
     * @param remindType RemindType修改类型
     */
    void modifyConversationRemindType(
            ConversationIdentity target,
            @ConversationConstants.RemindType int remindType,
            BooleanCallback callback
    );

    /**
     * 修改会话本地数据
     */
    void modifyConversationLocalData(
            ConversationIdentity target,
            Map<String, Object> localData,
            IDataCallback<Map<String, Object>> callback
    );

    /**
     * 修改会话的位置（置顶、次顶、普通、次底、最底）
     *
     * @param target     目标
     * @param modifyType ModifyPositionType修改类型
     */
    void modifyConversationPosition(
            ConversationIdentity target,
            @ConversationConstants.Position int modifyType,
            BooleanCallback callback
    );

    /**
     * 修改会话是否置顶（置顶、取消置顶）
     *
     * @param target    会话对应的目标信息
     * @param isSetTop  是否置顶
     * @param operation 操作回调
     */
    void setTop(ConversationIdentity target, boolean isSetTop, BooleanCallback operation);

    /**
     * 加入特别关注会话
     *
     * @param identity  会话标识
     * @param operation 操作回调
     */
    void joinWatchingConversation(ConversationIdentity identity, BooleanCallback operation);

    /**
     * 退出特别关注会话
     *
     * @param identity  会话标识
     * @param operation 操作回调
     */
    void quitWatchingConversation(ConversationIdentity identity, BooleanCallback operation);

    /**
     * 清除会话的未读数
     *
     * @param target    会话对应的目标信息
     * @param operation 操作回调
     */
    void clearUnreadCount(ConversationIdentity target, BooleanCallback operation);


    /**
     * 保存草稿
     */
    void saveDraft(ConversationIdentity target, String draft, BooleanCallback operation);

    /**
     * 删除会话
     *
     * @param target    会话对应的目标信息
     * @param operation 操作回调
     */
    void deleteConversation(ConversationIdentity target, BooleanCallback operation);

    /**
     * 清除指定消息内容
     *
     * @param target    会话对应的目标信息
     * @param operation 操作回调
     */
    void clearMessages(ConversationIdentity target, BooleanCallback operation);

    /**
     * 清空会话和消息
     *
     * @param target    会话对应的目标信息
     * @param operation 操作回调
     */
    void clearConversationAndMessages(ConversationIdentity target, BooleanCallback operation);

    /**
     * Change listeners and event listeners are registered through separate methods. Remove each
     * one with its matching remove method.
     */
    void addConversationChangeListener(OnConversationChangeListener listener);

    void removeConversationChangeListener(OnConversationChangeListener listener);

    void addConversationEventListener(OnConversationEventListener listener);

    void removeConversationEventListener(OnConversationEventListener listener);
}
