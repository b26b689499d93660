/*
 * Declares how conversations are loaded a page at a time through a callback, and how listeners
 * register to receive conversation changes.
 */
package cn.gardero.im.export.runtime.model;

import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.export.runtime.base.RuntimeLoadParam;

import java.util.List;

public interface ConversationRuntimeModel {

    /**
     * 分页加载数据
     */
    void loadByPage(RuntimeLoadParam<ConversationInfo> loadParam, IDataCallback<List<ConversationInfo>> callback);

    /**
     * 添加会话变更监听器
     */
    void addOnConversationChangeListener(OnConversationRuntimeChangeListener listener);

    /**
     * 移除会话变更监听器
     */
    void removeOnConversationChangeListener(OnConversationRuntimeChangeListener listener);

    /**
     * Receives batches of changed conversations; onClear gets only conversation identities rather
     * than full ConversationInfo objects.
     */
    interface OnConversationRuntimeChangeListener {
        void onAdd(List<ConversationInfo> list);

        void onDelete(List<ConversationInfo> list);

        void onUpdate(List<ConversationInfo> list);

        void onClear(List<ConversationIdentity> list);
    }

}
