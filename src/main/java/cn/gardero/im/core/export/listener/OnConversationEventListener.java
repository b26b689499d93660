/*
 * Callbacks that name which field of a conversation changed, one method per field, each taking the
 * batch of conversations it changed in, so a listener can refresh only that part.
 */
package cn.gardero.im.core.export.listener;

import java.util.List;

import cn.gardero.im.core.entity.ConversationInfo;

/**
 * Hears which part of a conversation changed.
 */
public interface OnConversationEventListener {
    void onConvStatusChanged(List<ConversationInfo> conversations);

    void onConvLastMessageChanged(List<ConversationInfo> conversations);

    void onConvUnreadCountChanged(List<ConversationInfo> conversations);

    void onConvExtensionChanged(List<ConversationInfo> conversations);

    void onConvLocalExtensionChanged(List<ConversationInfo> conversations);

    void onConvUserExtensionChanged(List<ConversationInfo> conversations);

    void onConvNotificationChanged(List<ConversationInfo> conversations);

    void onConvTopChanged(List<ConversationInfo> conversations);

    void onConvDraftChanged(List<ConversationInfo> conversations);

    /**
     * Takes full ConversationInfo objects, unlike OnConversationChangeListener.onClearMessage,
     * which takes only identities.
     */
    void onConvClearMessage(List<ConversationInfo> conversations);
}
