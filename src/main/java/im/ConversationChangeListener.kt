package im

import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationInfo

/**
 * 会话变化监听器。
 */
public interface ConversationChangeListener {
    /**
     * 会话新增
     *
     * @param newConversationInfoEntities 新增的会话
     */
    fun onConversationsAdded(newConversationInfoEntities: List<ConversationInfo>)

    /**
     * 会话更新
     *
     * @param updatedConversationInfoEntities 更新后的会话
     */
    fun onConversationsUpdated(updatedConversationInfoEntities: List<ConversationInfo>)

    /**
     * 会话删除
     *
     * @param deletedConversationInfoEntities 删除的会话
     */
    fun onConversationsDeleted(deletedConversationInfoEntities: List<ConversationInfo>)

    /**
     * 会话删除
     *
     * @param deletedConversationIdentities 删除的会话表示
     */
    fun onConversationIdentitiesDeleted(deletedConversationIdentities: List<ConversationIdentity>)
}
