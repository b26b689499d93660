/*
 * Callback interface for conversation changes: every method except the typing one receives a list
 * of the conversations whose named attribute changed, so one call can report several conversations
 * at once.
 */
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

public interface AIMPubConvChangeListener {
    void onConvTopChanged(ArrayList<AIMPubConversation> data);

    void onConvNotificationChanged(ArrayList<AIMPubConversation> data);

    /**
     * Typing events carry a single conversation id together with the typing command and its
     * content, not a list of conversations.
     */
    void onConvTypingEvent(String conversationId, AIMConvTypingCommand typingCommand, AIMConvTypingMessageContent data);
    void onConvUnreadCountChanged(ArrayList<AIMPubConversation> data);

    void onConvStatusChanged(ArrayList<AIMPubConversation> data);

    void onConvLocalExtensionChanged(ArrayList<AIMPubConversation> data);

    void onConvExtensionChanged(ArrayList<AIMPubConversation> data);

    void onConvUserExtensionChanged(ArrayList<AIMPubConversation> data);

    void onConvLastMessageChanged(ArrayList<AIMPubConversation> data);

    void onConvDraftChanged(ArrayList<AIMPubConversation> data);

    void onConvClearMessage(ArrayList<AIMPubConversation> data);

}
