/*
 * Adapts the conversation module of one SDK instance to the runtime ConversationRuntimeModel
 * interface. Each runtime listener is wrapped in a module listener that forwards add, delete and
 * update events. The map remembers each wrapper so that removal can unregister the same object.
 * Loading asks the module for the full local conversation list.
 */
package cn.gardero.im.core.export.runtime;

import cn.gardero.im.common.strategy.SourceStrategy;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.api.IConversationModule;
import cn.gardero.im.core.export.listener.OnConversationChangeListener;
import cn.gardero.im.export.runtime.base.RuntimeLoadParam;
import cn.gardero.im.export.runtime.model.ConversationRuntimeModel;
import cn.gardero.im.sdk.export.IMSdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoreConversationRuntimeModel implements ConversationRuntimeModel {
    /**
     * Keys are the caller's listeners and values are their wrappers; ConcurrentHashMap rejects
     * null keys, so a null listener makes add and remove throw NullPointerException.
     */
    private Map<OnConversationRuntimeChangeListener, OnConversationChangeListener> map = new ConcurrentHashMap<>();
    private final String identity;
    private final IConversationModule conversationModule;

    public CoreConversationRuntimeModel(String identity) {
        this.identity = identity;
        // The module is looked up once, from the service manager registered under this identity,
        // and is reused by every method.
        this.conversationModule = IMSdk.getInstance().getServiceManager(identity).getService(IConversationModule.class);
    }

    @Override
    public void addOnConversationChangeListener(OnConversationRuntimeChangeListener listener) {
        OnConversationChangeListener innerListener = new OnConversationChangeListener() {
            @Override
            public void onAdd(List<ConversationInfo> conversationList) {
                if (listener != null) {
                    listener.onAdd(conversationList);
                }
            }

            @Override
            public void onDelete(List<ConversationInfo> conversationList) {
                if (listener != null) {
                    listener.onDelete(conversationList);
                }
            }

            @Override
            public void onUpdate(List<ConversationInfo> conversationList) {
                if (listener != null) {
                    listener.onUpdate(conversationList);
                }
            }

            // Clear-message events are dropped here and never reach the runtime listener.
            @Override
            public void onClearMessage(List<ConversationIdentity> conversationList) {
            }
        };
        // Adding the same listener twice keeps the first wrapper and registers nothing more with
        // the module.
        if (map.putIfAbsent(listener, innerListener) == null) {
            conversationModule.addConversationChangeListener(innerListener);
        }
    }

    @Override
    public void removeOnConversationChangeListener(OnConversationRuntimeChangeListener listener) {
        OnConversationChangeListener innerListener = map.remove(listener);
        if (innerListener != null) {
            conversationModule.removeConversationChangeListener(innerListener);
        }
    }

    @Override
    public void loadByPage(RuntimeLoadParam<ConversationInfo> param, IDataCallback<List<ConversationInfo>> callback) {
        // The page parameter is not consulted; each call returns all conversations from the local
        // source through the callback.
        conversationModule.listAllConversation(SourceStrategy.LOCAL, callback);
    }
}
