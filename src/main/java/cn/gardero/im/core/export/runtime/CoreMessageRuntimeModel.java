/*
 * Connects one conversation's message runtime to the message module of a user's service manager.
 * It turns module change events into runtime add, delete and update callbacks, and serves paged
 * history loads. Each runtime listener is wrapped in an adapter kept in a concurrent map, so
 * registering the same listener again swaps its module-side adapter. Handlers that look up
 * existing messages read messageList, which only init sets, so init with a provider must come
 * before such events. loadByPage reads local storage first and queries remote only when local
 * returns less than a page, then merges the two sorted lists.
 */
package cn.gardero.im.core.export.runtime;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.gardero.im.common.strategy.SourceStrategy;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.convert.PassMessageConverter;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.api.IMessageModule;
import cn.gardero.im.core.export.comparator.MessageComparator;
import cn.gardero.im.core.export.listener.OnMessageChangedListener;
import cn.gardero.im.core.util.CollectionsUtil;
import cn.gardero.im.export.runtime.MessageRuntimeProvider;
import cn.gardero.im.export.runtime.QuickUnSortedIntervalList;
import cn.gardero.im.export.runtime.base.RuntimeLoadParam;
import cn.gardero.im.export.runtime.model.MessageRuntimeModel;
import cn.gardero.im.export.runtime.monitor.MessageRuntimeMonitor;
import cn.gardero.im.export.runtime.unmodifiable.UnmodifiableList;
import cn.gardero.im.sdk.export.IMSdk;
import cn.gardero.im.sdk.export.ServiceManager;

import com.alibaba.dingpaas.aim.AIMPubMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CoreMessageRuntimeModel implements MessageRuntimeModel {

    /**
     * Used to find the service manager in the constructor and to convert a pub message back into a
     * MessageInfo in the extension handlers.
     */
    private final String uid;
    /**
     * Null when the SDK has no service manager for uid. Registration then only records the adapter
     * in the map, and loadByPage returns after logging the fetch start without calling its
     * callback.
     */
    @Nullable
    private final IMessageModule messageModule;
    /**
     * Orders messages handed to onAdd and decides the ordering and equality used when local and
     * remote pages are merged.
     */
    private final Comparator<MessageInfo> comparator = MessageComparator.INSTANCE;
    /**
     * Backing list of the provider's read-only view, assigned in init; handlers use it to find the
     * instance the runtime already holds for an incoming message.
     */
    private QuickUnSortedIntervalList<String, MessageInfo> messageList;
    /**
     * Maps each runtime listener to the module adapter created for it, so removal can unregister
     * that same adapter object from the module.
     */
    private final Map<OnMessageRuntimeChangeListener, OnMessageChangedListener> map = new ConcurrentHashMap<>();
    private final ConversationIdentity conversationIdentity;
    /**
     * Each loadByPage call takes the next number, so the monitor can pair that call's start event
     * with its success or failure.
     */
    private final AtomicInteger cntGenerator = new AtomicInteger(0);

    public CoreMessageRuntimeModel(String uid, ConversationIdentity conversationIdentity) {
        this.uid = uid;
        this.conversationIdentity = conversationIdentity;
        ServiceManager serviceManager = IMSdk.getInstance().getServiceManager(uid);

        if (serviceManager == null) {
            this.messageModule =  null;
        } else {
            this.messageModule = serviceManager.getService(IMessageModule.class);
        }
    }

    /**
     * Compares the main looper's thread with the calling thread and throws a RuntimeException on
     * any other thread; every adapter callback with a non-null listener checks this first.
     */
    private void checkMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("必须在主线程调用");
        }
    }

    /**
     * Returns a new list and never null; a null input gives an empty list. Only messages whose
     * target id matches this conversation are kept.
     */
    private List<MessageInfo> filterMessages(List<MessageInfo> messages) {
        List<MessageInfo> result = new ArrayList<>();
        if (messages != null) {
            for (MessageInfo messageInfo : messages) {
                if (isFromCurConversation(messageInfo.getConversationIdentity().getChatType(), messageInfo.getConversationIdentity().getTargetId())) {
                    result.add(messageInfo);
                }
            }
        }
        return result;
    }

    @Override
    public void addOnMessageChangeListener(final OnMessageRuntimeChangeListener listener) {
        // Adapter that filters module events to this conversation and translates them into runtime
        // callbacks. A null listener is still registered, but every callback then returns at once.
        OnMessageChangedListener messageChangedListener = new OnMessageChangedListener() {
            @Override
            public void onMessageListAdded(List<MessageInfo> messages) {
                if (listener == null) {
                    return;
                }

                checkMainThread();

                List<MessageInfo> messageInfos = filterMessages(messages);

                if (!messageInfos.isEmpty()) {
                    // Sorted with the shared comparator so onAdd receives the batch in runtime
                    // order, whatever order the module delivered.
                    Collections.sort(messageInfos, comparator);
                    listener.onAdd(messageInfos);
                }
            }

            @Override
            public void onMessageDeleted(List<MessageInfo> messages) {
                if (listener == null) {
                    return;
                }

                checkMainThread();

                List<MessageInfo> messageInfos = filterMessages(messages);

                if (!messageInfos.isEmpty()) {
                    // For each deleted message still held by the runtime, the held send time is
                    // written into both sendTime and sortedTime of the delete payload. Messages
                    // not in the list keep their own times.
                    for (MessageInfo messageInfo : messageInfos) {
                        MessageInfo exist = messageList.get(messageInfo);
                        if (exist != null) {
                            messageInfo.setSendTime(exist.getSendTime());
                            messageInfo.setSortedTime(exist.getSendTime());
                        }
                    }

                    listener.onDelete(messageInfos);
                }
            }

            @Override
            public void onMsgStatusChanged(List<MessageInfo> messages) {
                if (listener == null) {
                    return;
                }

                checkMainThread();

                List<MessageInfo> messageInfos = filterMessages(messages);

                if (!messageInfos.isEmpty()) {
                    for (MessageInfo messageInfo : messageInfos) {
                        MessageInfo exist = messageList.get(messageInfo);
                        // Skips messages the runtime does not hold, or whose origin is not an
                        // AIMPubMessage, so only held pub messages are patched.
                        if(exist == null || !(exist.getOrigin() instanceof AIMPubMessage)) {
                            continue;
                        }

                        // The held origin and the held MessageInfo are both updated in place: id,
                        // converted send status, unread count and data. One onUpdate per message
                        // then carries the held instance, not the incoming one.
                        AIMPubMessage aimPubMessage = AIMPubMessage.class.cast(exist.getOrigin());
                        aimPubMessage.mid = messageInfo.getMessageId();
                        aimPubMessage.status = PassMessageConverter.convertSendStatus(messageInfo.getSendStatus());

                        exist.setMessageId(messageInfo.getMessageId());
                        exist.setSendStatus(messageInfo.getSendStatus());
                        exist.setUnreadCount(messageInfo.getUnreadCount());
                        exist.setData(messageInfo.getData());

                        listener.onUpdate(CollectionsUtil.singletonList(exist));
                    }
                }
            }

            @Override
            public void onMsgRecalled(List<MessageInfo> messages) {
                if (listener == null) {
                    return;
                }

                checkMainThread();

                List<MessageInfo> messageInfos = filterMessages(messages);

                if (!messageInfos.isEmpty()) {
                    for (MessageInfo messageInfo : messageInfos) {
                        MessageInfo exist = messageList.get(messageInfo);
                        // Recall patches the held message in place; isRecall becomes true only
                        // when the incoming revoke status is exactly 1, e.g. status 1 gives true
                        // and 0 or 2 gives false.
                        if (exist != null && exist.getOrigin() instanceof AIMPubMessage) {
                            AIMPubMessage aimPubMessage = AIMPubMessage.class.cast(exist.getOrigin());
                            aimPubMessage.mid = messageInfo.getMessageId();
                            aimPubMessage.isRecall = (messageInfo.getRevokeStatus() == 1);
                            // recallFeature is copied only when the incoming origin is also an
                            // AIMPubMessage; otherwise the held value stays.
                            if (messageInfo.getOrigin() instanceof AIMPubMessage) {
                                aimPubMessage.recallFeature = ((AIMPubMessage)messageInfo.getOrigin()).recallFeature;
                            }

                            exist.setMessageId(messageInfo.getMessageId());
                            exist.setRevokeStatus(messageInfo.getRevokeStatus());
                            exist.setRecallInfo(messageInfo.getRecallInfo());

                            listener.onUpdate(CollectionsUtil.singletonList(exist));
                        }
                    }
                }
            }

            @Override
            public void onMsgExtensionChanged(Map<MessageInfo, HashMap<String, String>> messageExtenstion) {
                if (listener == null) {
                    return;
                }

                checkMainThread();

                // Each map key is looked up in the runtime list, and the conversation check runs
                // on the held entry. The new extension map replaces the origin's extension.
                for (Map.Entry<MessageInfo, HashMap<String, String>> entry : messageExtenstion.entrySet()) {
                    MessageInfo exist = messageList.get(entry.getKey());
                    if (exist != null && isFromCurConversation(exist.getConversationIdentity().getChatType(), exist.getConversationIdentity().getTargetId()) && exist.getOrigin() instanceof AIMPubMessage) {
                        AIMPubMessage aimPubMessage = AIMPubMessage.class.cast(exist.getOrigin());
                        aimPubMessage.extension = entry.getValue();
                        // The whole MessageInfo is rebuilt from the patched origin, so onUpdate
                        // gets a fresh object rather than the held instance.
                        MessageInfo messageInfo = PassMessageConverter.convertUnSafely(uid, aimPubMessage);
                        listener.onUpdate(CollectionsUtil.singletonList(messageInfo));
                    }
                }
            }

            @Override
            public void onMsgLocalExtensionChanged(Map<MessageInfo, HashMap<String, String>> messageLocalExtens) {
                if (listener == null) {
                    return;
                }

                checkMainThread();

                for (Map.Entry<MessageInfo, HashMap<String, String>> entry : messageLocalExtens.entrySet()) {
                    MessageInfo exist = messageList.get(entry.getKey());
                    // Same flow as the extension handler, but the map replaces localExtension on
                    // the held origin before the message is rebuilt.
                    if (exist != null && isFromCurConversation(exist.getConversationIdentity().getChatType(), exist.getConversationIdentity().getTargetId()) && exist.getOrigin() instanceof AIMPubMessage) {
                        AIMPubMessage aimPubMessage = AIMPubMessage.class.cast(exist.getOrigin());
                        aimPubMessage.localExtension = entry.getValue();
                        MessageInfo messageInfo = PassMessageConverter.convertUnSafely(uid, aimPubMessage);
                        listener.onUpdate(CollectionsUtil.singletonList(messageInfo));
                    }
                }
            }
        };

        // put returns the adapter stored earlier for the same listener. It is unregistered before
        // the new one is added, so the module keeps one adapter per runtime listener.
        OnMessageChangedListener previous = map.put(listener, messageChangedListener);

        if (messageModule != null) {
            if (previous != null) {
                messageModule.removeOnMessageChangedListener(previous);
            }
            messageModule.addOnMessageChangedListener(messageChangedListener);
        }
    }

    @Override
    public void removeOnMessageChangeListener(OnMessageRuntimeChangeListener listener) {
        // Unknown listeners give null here, and nothing is removed from the module.
        OnMessageChangedListener messageChangedListener = map.remove(listener);

        if (messageChangedListener != null && messageModule != null) {
            messageModule.removeOnMessageChangedListener(messageChangedListener);
        }
    }

    /**
     * 从 provider 的只读列表中取出底层的消息列表
     */
    public void init(MessageRuntimeProvider provider) {
        // Casts the provider's list to UnmodifiableList and its origin to
        // QuickUnSortedIntervalList; a provider backed by another list type throws
        // ClassCastException.
        UnmodifiableList<MessageInfo> list = UnmodifiableList.class.cast(provider.getList());
        messageList = (QuickUnSortedIntervalList<String, MessageInfo>) QuickUnSortedIntervalList.class.cast(list.getOrigin());
    }

    @Override
    public void loadByPage(final RuntimeLoadParam<MessageInfo> param, final IDataCallback<List<MessageInfo>> dataCallback) {
        final int rollType = param.rollType;
        MessageInfo cursor = param.cursor;
        // With no cursor the sort time is -1; otherwise the cursor's send time is the paging
        // anchor for both the local and the remote query.
        final long cursorSortTime = cursor == null ? -1 : cursor.getSendTime();
        final int pageSize = param.pageSize;

        final int cnt = cntGenerator.incrementAndGet();
        // The fetch start is recorded before the module check, so a start event is logged even
        // when no module exists.
        long ticket = MessageRuntimeMonitor.messageListFetchStart(cnt, rollType, pageSize, cursorSortTime + "");

        if (messageModule == null) {
            return;
        }

        messageModule.listMessageByTarget(conversationIdentity, rollType, cursorSortTime, pageSize, SourceStrategy.LOCAL, new IDataCallback<List<MessageInfo>>() {
            @Override
            public void onData(final List<MessageInfo> messageFromLocal) {
                // A full local page skips the remote query. The monitor records the full local
                // size, and a longer result is cut to pageSize. For example, 25 local messages
                // with pageSize 20 log 25 and deliver a copy of the first 20.
                if (messageFromLocal.size() >= pageSize) {
                    MessageRuntimeMonitor.messageListFetchSuccess(cnt, ticket, CollectionsUtil.size(messageFromLocal));
                    if (messageFromLocal.size() > pageSize) {
                        dataCallback.onData(new ArrayList<>(messageFromLocal.subList(0, pageSize)));
                    } else {
                        dataCallback.onData(messageFromLocal);
                    }
                } else {
                    // A short local page triggers a remote query with the same roll type, anchor
                    // and page size; the local result is kept for the merge.
                    messageModule.listMessageByTarget(conversationIdentity, rollType, cursorSortTime, pageSize, SourceStrategy.REMOTE, new IDataCallback<List<MessageInfo>>() {

                        // 合并两个有序列表，相同的消息只保留本地的那条
                        private List<MessageInfo> copyMerge(List<MessageInfo> local, List<MessageInfo> remote) {
                            List<MessageInfo> result = new ArrayList<>(local.size() + remote.size());
                            int localPoint = 0;
                            int remotePoint = 0;
                            while (localPoint < local.size() && remotePoint < remote.size()) {
                                MessageInfo l = local.get(localPoint);
                                MessageInfo r = remote.get(remotePoint);
                                int result0 = comparator.compare(l, r);
                                if (result0 <= 0) {
                                    localPoint++;
                                    result.add(local.get(localPoint - 1));
                                    if (result0 == 0) {
                                        remotePoint++;
                                    }
                                } else {
                                    remotePoint++;
                                    result.add(remote.get(remotePoint - 1));
                                }
                            }
                            // At most one of these two loops adds anything; it appends whatever
                            // remains of the list not yet used up.
                            while (localPoint < local.size()) {
                                result.add(local.get(localPoint));
                                localPoint++;
                            }
                            while (remotePoint < remote.size()) {
                                result.add(remote.get(remotePoint));
                                remotePoint++;
                            }
                            return result;
                        }
                        @Override
                        public void onData(List<MessageInfo> messageFromRemote) {
                            List<MessageInfo> all = copyMerge(messageFromLocal, messageFromRemote);
                            // The monitor logs the merged size before truncation. The caller gets
                            // a subList view of at most pageSize items, unlike the copied list on
                            // the local path.
                            MessageRuntimeMonitor.messageListFetchSuccess(cnt, ticket, CollectionsUtil.size(all));
                            dataCallback.onData(all.subList(0, Math.min(all.size(), pageSize)));
                        }

                        @Override
                        public void onError(int code, String message, Object... extra) {
                            // A remote failure drops the local partial page and forwards only the
                            // code and message; any extra arguments are not passed on.
                            MessageRuntimeMonitor.messageListFetchFail(cnt, ticket, code, message);
                            dataCallback.onError(code, message);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message, Object... extra) {
                MessageRuntimeMonitor.messageListFetchFail(cnt, ticket, code, message);
                dataCallback.onError(code, message);
            }
        });
    }

    /**
     * Matches on target id alone through TextUtils.equals, which treats two nulls as equal; the
     * chatType argument is not used.
     */
    private boolean isFromCurConversation(int chatType, String targetId) {
        return TextUtils.equals(this.conversationIdentity.targetId, targetId);
    }

}
