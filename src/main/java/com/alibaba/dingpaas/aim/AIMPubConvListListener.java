/*
 * Receives conversation list updates: added and refreshed ones arrive as full conversations,
 * removed ones only as their ids.
 */
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

public interface AIMPubConvListListener {
    void onAddedConversations(ArrayList<AIMPubConversation> conversations);

    void onRefreshedConversations(ArrayList<AIMPubConversation> conversations);

    void onRemovedConversations(ArrayList<String> conversationIds);
}
