/*
 * Supplies the messages of a runtime list: loadByPage fetches one page and answers through its
 * callback, while registered listeners hear later additions, deletions, updates and clears.
 */
package cn.gardero.im.export.runtime.model;

import java.util.List;

import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.export.runtime.base.RuntimeLoadParam;

/**
 * The message source of a runtime list: loads pages and tells listeners of changed messages.
 */
public interface MessageRuntimeModel {
    void loadByPage(RuntimeLoadParam<MessageInfo> loadParam, IDataCallback<List<MessageInfo>> callback);

    void addOnMessageChangeListener(OnMessageRuntimeChangeListener listener);

    void removeOnMessageChangeListener(OnMessageRuntimeChangeListener listener);

    interface OnMessageRuntimeChangeListener {
        void onAdd(List<MessageInfo> messages);

        void onDelete(List<MessageInfo> messages);

        void onUpdate(List<MessageInfo> messages);

        /**
         * Takes the identity of the conversation whose messages were cleared rather than a list of
         * messages.
         */
        void onClean(ConversationIdentity conversationIdentity);
    }
}
