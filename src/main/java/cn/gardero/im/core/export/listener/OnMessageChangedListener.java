/*
 * Callbacks for message changes, each taking the batch of messages affected.
 */
package cn.gardero.im.core.export.listener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.gardero.im.core.entity.MessageInfo;

/**
 * Hears changes to the messages of the logged-in user.
 */
public interface OnMessageChangedListener {
    void onMessageListAdded(List<MessageInfo> messages);

    void onMessageDeleted(List<MessageInfo> messages);

    void onMsgStatusChanged(List<MessageInfo> messages);

    void onMsgRecalled(List<MessageInfo> messages);

    /**
     * Maps each changed message to its extension as string key-value pairs; the local variant
     * takes the same shape.
     */
    void onMsgExtensionChanged(Map<MessageInfo, HashMap<String, String>> messageExtension);

    void onMsgLocalExtensionChanged(Map<MessageInfo, HashMap<String, String>> messageLocalExtension);
}
