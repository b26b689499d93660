/*
 * Callbacks for changes to the conversation list, each carrying the batch of conversations
 * affected.
 */
package cn.gardero.im.core.export.listener;

import java.util.List;

import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;

/**
 * Hears conversations added, deleted, updated and cleared.
 */
public interface OnConversationChangeListener {
    void onAdd(List<ConversationInfo> conversationList);

    void onDelete(List<ConversationInfo> conversationList);

    void onUpdate(List<ConversationInfo> conversationList);

    /**
     * Gets only the identities of the cleared conversations, not their full info.
     */
    void onClearMessage(List<ConversationIdentity> conversationList);
}
