package im

import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo

/**
 * 会话列表监听器。
 */
public interface ConversationListListener {
    /**
     * 会话新增回调，有新的会话时会回调。
     *
     * @param conversationInfoList 新增的会话列表
     */
    fun onConversationAdded(conversationInfoList: List<ConversationInfo>)

    /**
     * 会话资料或会话状态变更回调，例如：当前会话对应的会话昵称及头像变更会进行该回调，当会话的 mute 状态变更也会进行该回调。(mute需要过滤)
     *
     * @param conversationInfoList 变更的会话列表
     */
    fun onConversationUpdated(conversationInfoList: List<ConversationInfo>)

    /**
     * 会话删除回调，会话被删除时会回调。
     *
     * @param conversationInfoList 删除的会话列表
     */
    fun onConversationDeleted(conversationInfoList: List<ConversationInfo>)

    /**
     * 会话置顶状态变更回调。
     *
     * @param conversationInfoList 置顶状态变更的会话列表
     */
    fun onConversationTopped(conversationInfoList: List<ConversationInfo>)

    /**
     * 会话取消置顶状态变更回调。
     *
     * @param conversationInfoList 取消置顶状态变更的会话列表
     */
    fun onConversationUntopped(conversationInfoList: List<ConversationInfo>)

    /**
     * 会话免打扰状态变更回调。
     *
     * @param conversationInfoList 免打扰状态变更的会话列表
     */
    fun onConversationMuted(conversationInfoList: List<ConversationInfo>)

    /**
     * 会话取消免打扰状态变更回调。
     *
     * @param conversationInfoList 取消免打扰状态变更的会话列表
     */
    fun onConversationUnmuted(conversationInfoList: List<ConversationInfo>)

    /**
     * 会话标记状态变更回调。
     *
     * @param conversationInfoList 标记状态变更的会话列表
     */
    fun onConversationMarked(conversationInfoList: List<ConversationInfo>)

    /**
     * 会话标记为已读回调。
     *
     * @param conversationInfoList 标记为已读的会话列表
     */
    fun onConversationRead(conversationInfoList: List<ConversationInfo>)

    /**
     * 会话草稿变更回调。
     *
     * @param conversationInfoList 草稿状态变更的会话列表
     */
    fun onConversationDraftChanged(conversationInfoList: List<ConversationInfo>)

    // Which part of a conversation changed, as OnConversationEventListenerProxy hands each SDK
    // conversation event on.
    fun onConvStatusChanged(conversationInfoList: List<ConversationInfo>)
    fun onConvLastMessageChanged(conversationInfoList: List<ConversationInfo>)
    fun onConvUnreadCountChanged(conversationInfoList: List<ConversationInfo>)
    fun onConvExtensionChanged(conversationInfoList: List<ConversationInfo>)
    fun onConvLocalExtensionChanged(conversationInfoList: List<ConversationInfo>)
    fun onConvUserExtensionChanged(conversationInfoList: List<ConversationInfo>)
    fun onConvNotificationChanged(conversationInfoList: List<ConversationInfo>)
    fun onConvTopChanged(conversationInfoList: List<ConversationInfo>)
    fun onConvDraftChanged(conversationInfoList: List<ConversationInfo>)
    fun onConvClearMessage(conversationInfoList: List<ConversationInfo>)
}
