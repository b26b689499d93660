/*
 * Serves the conversation API for one user id by forwarding each request to that user's AIM
 * conversation or group service and turning the asynchronous answers into caller callbacks. Most
 * requests follow one path: open a PassMonitor ticket (some also tell ConversationMonitor), wrap
 * the callback in a proxy with the main-looper handler, call the service, then close the ticket
 * with success or failure and forward the result. Two maps keep the proxy registered for each
 * caller listener, so removal can unregister that same object; logout and destroy empty them.
 * Entering and leaving a conversation also update the unread manager and the service's active
 * conversation id.
 */
package cn.gardero.im.core;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.common.module.ModuleLifecycle;
import cn.gardero.im.common.strategy.SourceStrategy;
import cn.gardero.im.common.token.DefaultTimeProvider;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.callback.proxy.BooleanCallbackProxy;
import cn.gardero.im.core.callback.proxy.DataCallbackProxy;
import cn.gardero.im.core.convert.DingConversationConverter;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.api.IConversationModule;
import cn.gardero.im.core.export.constants.ConversationConstants;
import cn.gardero.im.core.export.listener.OnConversationChangeListener;
import cn.gardero.im.core.export.listener.OnConversationEventListener;
import cn.gardero.im.core.message.GameMessageRemoteHelper;
import cn.gardero.im.core.monitor.ConversationMonitor;
import cn.gardero.im.core.monitor.MessageMonitor;
import cn.gardero.im.core.monitor.PassMonitor;
import cn.gardero.im.core.proxy.OnConversationChangeListenerProxy;
import cn.gardero.im.core.proxy.OnConversationEventListenerProxy;
import cn.gardero.im.core.util.CollectionsUtil;
import cn.gardero.im.sdk.export.IMSdk;

import com.alibaba.dingpaas.aim.AIMConvServiceCompleteListener;
import com.alibaba.dingpaas.aim.AIMConvSetTopListener;
import com.alibaba.dingpaas.aim.AIMPubConvCreateSingleConvListener;
import com.alibaba.dingpaas.aim.AIMPubConvCreateSingleConvParam;
import com.alibaba.dingpaas.aim.AIMPubConvGetConvListener;
import com.alibaba.dingpaas.aim.AIMPubConvGetSingleConvListener;
import com.alibaba.dingpaas.aim.AIMPubConvService;
import com.alibaba.dingpaas.aim.AIMPubConversation;
import com.alibaba.dingpaas.aim.AIMPubGroupService;
import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.aim.AIMPubModule;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话模块
 * <ul>
 * <li>获取会话信息
 * <li>并集合相关操作
 * </ul>
 */
public class ConversationModule implements IConversationModule, ModuleLifecycle {
    private static final String TAG = "ConversationModule";
    /**
     * The user id every call uses to pick its per-user AIMPubModule instance; it is also the own
     * side of new single conversations and the owner id passed to every converter call.
     */
    private final String uid;
    /**
     * Maps each caller event listener to the proxy registered with the conversation service, so
     * removal can unregister that same proxy object rather than a new one.
     */
    private final ConcurrentHashMap<OnConversationEventListener, OnConversationEventListenerProxy> conversationEventListenerProxyConcurrentHashMap = new
            ConcurrentHashMap<>();
    /**
     * Same pairing for change listeners; each proxy here is registered for conversation changes,
     * list changes and group changes at once, and a listener is stored at most once because adding
     * uses putIfAbsent.
     */
    private final ConcurrentHashMap<OnConversationChangeListener, OnConversationChangeListenerProxy>
            conversationChangeListenerProxyConcurrentHashMap = new ConcurrentHashMap<>();
    /**
     * Shared with every change-listener proxy and told about enter and leave, so unread tracking
     * and the listener proxies work from the same state for this user.
     */
    private final UnReadMsgManager unReadMsgManager;
    /**
     * Handles joining and quitting watched conversations for this user.
     */
    private final GameMessageRemoteHelper gameMessageRemoteHelper;

    /**
     * Builds the unread manager and watch helper once; the AIM services themselves are looked up
     * again on each call rather than stored.
     */
    public ConversationModule(String uid) {
        this.uid = uid;
        this.unReadMsgManager = new UnReadMsgManager(uid);
        this.gameMessageRemoteHelper = new GameMessageRemoteHelper(IMSdk.getInstance().getServiceManager(uid));
    }

    /**
     * Empties both listener maps; it makes no service calls, so it only drops this module's
     * references to the proxies.
     */
    private void clear() {
        conversationChangeListenerProxyConcurrentHashMap.clear();
        conversationEventListenerProxyConcurrentHashMap.clear();
    }

    @Override
    public void addConversationChangeListener(OnConversationChangeListener conversationChangeListener) {
        IMLog.d(TAG, "addConversationChangeListener");
        AIMPubConvService convService = AIMPubModule.getModuleInstance(uid).getConvService();
        AIMPubGroupService groupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        // The proxy is built before the duplicate check; if the listener is already present,
        // putIfAbsent returns the old proxy, this new one is dropped and nothing is registered
        // again, so adding the same listener twice has no extra effect.
        OnConversationChangeListenerProxy onConversationListProxy = new OnConversationChangeListenerProxy(uid,
                unReadMsgManager, conversationChangeListener);
        if (null != conversationChangeListenerProxyConcurrentHashMap.putIfAbsent(conversationChangeListener,
                onConversationListProxy)) {
            return;
        }
        // Each service is checked for null on its own, so a missing group service still lets
        // conversation updates through, and the reverse.
        if (null != convService) {
            convService.addConvChangeListener(onConversationListProxy);
            convService.addConvListListener(onConversationListProxy);
        }
        if (null != groupService) {
            groupService.addGroupChangeListener(onConversationListProxy);
        }
    }

    @Override
    public void addConversationEventListener(OnConversationEventListener conversationEventListener) {
        IMLog.d(TAG, "addConversationEventListener");
        AIMPubConvService convService = AIMPubModule.getModuleInstance(uid).getConvService();
        OnConversationEventListenerProxy onConversationEventListenerProxy = new OnConversationEventListenerProxy
                (uid, conversationEventListener);
        // The event proxy is registered only for conversation changes, not for list or group
        // changes.
        conversationEventListenerProxyConcurrentHashMap.put(conversationEventListener, onConversationEventListenerProxy);
        convService.addConvChangeListener(onConversationEventListenerProxy);
    }

    @Override
    public void clearConversationAndMessages(final ConversationIdentity conversationIdentity, BooleanCallback
            callback) {
        MessageMonitor.clearConversationAndMessages(conversationIdentity);

        // The ticket from this start call is passed to the matching success or failure record, so
        // both ends of one operation can be paired.
        long ticket = PassMonitor.clearCvsAndMessagesStart(conversationIdentity);
        // The proxy pairs the caller's callback with the main-looper handler; the SDK listener
        // below reports through it, never through the raw callback.
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(MainLooperHandler.instance(), callback);
        // Removes the local conversation by target id, which goes further than clearMessages
        // below, where the service's clear is called on the same id.
        AIMPubModule.getModuleInstance(uid).getConvService().removeLocalConversation(conversationIdentity.targetId,
                new AIMConvServiceCompleteListener() {
                    @Override
                    public void onFailure(DPSError dpsError) {
                        PassMonitor.clearCvsAndMessagesFail(ticket, conversationIdentity, dpsError);
                        callbackProxy.onError(dpsError.code, dpsError.reason);
                    }

                    @Override
                    public void onSuccess() {
                        PassMonitor.clearCvsAndMessagesSuccess(ticket, conversationIdentity);
                        callbackProxy.onSuccess();
                    }
                });
    }

    @Override
    public void clearMessages(ConversationIdentity conversationIdentity, BooleanCallback callback) {
        MessageMonitor.clearMessages(conversationIdentity);

        long ticket = PassMonitor.clearMessagesStart(conversationIdentity);
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(MainLooperHandler.instance(), callback);
        // Only the messages are cleared through the service's clear call; the conversation entry
        // is not removed here.
        AIMPubModule.getModuleInstance(uid).getConvService().clear(conversationIdentity.targetId,
                new AIMConvServiceCompleteListener() {
                    @Override
                    public void onFailure(DPSError dpsError) {
                        PassMonitor.clearMessagesFail(ticket, conversationIdentity, dpsError);
                        callbackProxy.onError(dpsError.code, dpsError.reason);
                    }

                    @Override
                    public void onSuccess() {
                        PassMonitor.clearMessagesSuccess(ticket, conversationIdentity);
                        callbackProxy.onSuccess();
                    }
                });
    }


    @Override
    public void clearUnreadCount(ConversationIdentity identity, BooleanCallback booleanCallback) {
        // Two asynchronous steps: fetch the conversation, then clear its red point; the caller
        // hears once, from whichever step ends the chain.
        long ticket = PassMonitor.clearUnreadCountStart(identity);
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(MainLooperHandler.instance(),
                booleanCallback);
        final AIMPubConvService aimPubConvService = AIMPubModule.getModuleInstance(uid).getConvService();
        aimPubConvService.getConversation(identity.targetId, new AIMPubConvGetSingleConvListener() {
            @Override
            public void onSuccess(AIMPubConversation aimPubConversation) {
                // A successful fetch can still give null; that case reports code 0 with a fixed
                // text and skips both the second step and the failure record.
                if (null == aimPubConversation) {
                    callbackProxy.onError(0, "cvs is null");
                    return;
                }
                AIMPubMessage aimPubMessage = aimPubConversation.lastMsg;
                // Uses the fetched conversation's appCid, not the identity's targetId, plus its
                // last message id; with no last message an empty id is passed.
                aimPubConvService.clearRedPoint(aimPubConversation.appCid, aimPubMessage != null ? aimPubMessage
                        .mid : "", new AIMConvServiceCompleteListener() {
                    @Override
                    public void onFailure(DPSError dpsError) {
                        PassMonitor.clearUnreadCountFail(ticket, identity, dpsError);
                        callbackProxy.onError(dpsError.code, dpsError.reason);
                    }

                    @Override
                    public void onSuccess() {
                        PassMonitor.clearUnreadCountSuccess(ticket, identity);
                        callbackProxy.onSuccess();
                    }
                });
            }

            @Override
            public void onFailure(DPSError dpsError) {
                // A failed fetch is recorded and reported the same way as a failed clear.
                PassMonitor.clearUnreadCountFail(ticket, identity, dpsError);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });


    }

    @Override
    public void createSingleConversation(final String targetId, final IDataCallback<ConversationInfo> dataCallback) {
        // Both ConversationMonitor and PassMonitor are told; only PassMonitor gets a ticket and an
        // outcome.
        ConversationMonitor.createSingleConversation(targetId);
        long ticket = PassMonitor.createSingleConversationStart(targetId);
        final DataCallbackProxy<ConversationInfo> callbackProxy = new DataCallbackProxy<>(MainLooperHandler
                .instance(), dataCallback);
        AIMPubConvService convService = AIMPubModule.getModuleInstance(this.uid).getConvService();
        // The member list is this user first, then the target; for uid "u1" and targetId "u2" the
        // service receives ["u1", "u2"].
        final ArrayList<String> uids = new ArrayList<>();
        uids.add(this.uid);
        uids.add(targetId);

        AIMPubConvCreateSingleConvParam convParam = new AIMPubConvCreateSingleConvParam();
        convParam.uids = uids;
        convService.createSingleConversation(convParam, new AIMPubConvCreateSingleConvListener() {
            @Override
            public void onFailure(DPSError dpsError) {
                IMLog.e(TAG, "createConversation dpsError = " + dpsError);
                PassMonitor.createSingleConversationFail(ticket, targetId, dpsError);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }

            @Override
            public void onSuccess(AIMPubConversation aimPubConversation) {
                IMLog.e(TAG, "createConversation success");
                PassMonitor.createSingleConversationSuccess(ticket, targetId);
                // The new SDK conversation is converted with this module's uid before it reaches
                // the caller.
                callbackProxy.onData(DingConversationConverter.convert(ConversationModule.this.uid, aimPubConversation));
            }
        });

    }

    @Override
    public void deleteConversation(final ConversationIdentity identity, BooleanCallback booleanCallback) {
        ConversationMonitor.deleteConversation(identity);
        long ticket = PassMonitor.deleteConversationStart(identity);
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(MainLooperHandler.instance(),
                booleanCallback);
        // Deleting maps to the service's hide call on the target id, not to
        // removeLocalConversation as used by clearConversationAndMessages.
        AIMPubModule.getModuleInstance(uid).getConvService().hide(identity.targetId, new
                AIMConvServiceCompleteListener() {
                    @Override
                    public void onFailure(DPSError dpsError) {
                        IMLog.e(TAG, dpsError + "");
                        PassMonitor.deleteConversationFail(ticket, identity, dpsError);
                        callbackProxy.onError(dpsError.code, dpsError.reason);

                    }

                    @Override
                    public void onSuccess() {
                        PassMonitor.deleteConversationSuccess(ticket, identity);
                        callbackProxy.onSuccess();
                    }
                });
    }

    @Override
    public void enterConversation(ConversationIdentity conversationIdentity) {
        // Order: the unread manager learns first, then the unread count is cleared with no
        // callback, then the service's active conversation id is set; the clear is asynchronous,
        // so it may finish after this method returns.
        unReadMsgManager.enterConversation(conversationIdentity.targetId);
        clearUnreadCount(conversationIdentity, null);
        AIMPubModule.getModuleInstance(uid).getConvService().setActiveCid(conversationIdentity.getTargetId());
    }

    @Override
    public void getSingleConversationsWithUserIds(String userId, IDataCallback<ConversationInfo> dataCallback) {
        // No monitoring here; the single user id is wrapped in a one-element list for the service
        // call.
        DataCallbackProxy<ConversationInfo> callbackProxy = new DataCallbackProxy<>(MainLooperHandler.instance(),
                dataCallback);
        AIMPubModule.getModuleInstance(this.uid).getConvService().getSingleConversationsWithUserIds(CollectionsUtil
                .singletonArrayList(userId), new AIMPubConvGetConvListener() {
            @Override
            public void onSuccess(ArrayList<AIMPubConversation> list) {
                // Only the first conversation is used; when no first element comes back, code -1
                // is reported instead of data.
                AIMPubConversation conversation = CollectionsUtil.getFirst(list);
                if (conversation == null) {
                    callbackProxy.onError(-1, "no such conversation");
                    return;
                }
                callbackProxy.onData(DingConversationConverter.convert(uid, conversation));

            }

            @Override
            public void onFailure(DPSError dpsError) {
                callbackProxy.onError(dpsError.code, dpsError.reason);

            }
        });
    }

    @Override
    public void joinWatchingConversation(ConversationIdentity conversationIdentity, BooleanCallback booleanCallback) {
        IMLog.i(TAG, "joinWatchingConversation >> %s %s" + conversationIdentity);
        // The caller's callback is passed on as received; this method does not wrap it in a
        // main-looper proxy.
        gameMessageRemoteHelper.joinWatchingConversation(conversationIdentity, booleanCallback);
    }

    @Override
    public void leaveConversation(ConversationIdentity identity) {
        // Mirror of enterConversation: the unread manager is told first, the unread count is
        // cleared again without a callback, and the active id is reset through setActiveCid.
        unReadMsgManager.leaveConversation(identity.targetId);
        clearUnreadCount(identity, null);
        AIMPubModule.getModuleInstance(uid).getConvService().setActiveCid("");
    }

    @Override
    public void listAllConversation(SourceStrategy strategy, final IDataCallback<List<ConversationInfo>> dataCallback) {
        /**
         * 监控
         */
        long ticket = ConversationMonitor.cvsListFetchStart();
        // Two tickets from two monitors: ticket feeds ConversationMonitor and ticket2 feeds
        // PassMonitor, and each outcome below must use its own.
        long ticket2 = PassMonitor.listAllCvsStart();

        final DataCallbackProxy<List<ConversationInfo>> callbackProxy = new DataCallbackProxy<>(MainLooperHandler
                .instance(), dataCallback);
        AIMPubModule moduleInstance = AIMPubModule.getModuleInstance(uid);
        AIMPubConvService convService = moduleInstance.getConvService();

        // Start time for the elapsed-time log in the success path; the strategy is only logged,
        // and the lookup below is local in every case.
        final long start = System.currentTimeMillis();
        IMLog.d(TAG, "listAllConversation start sourceStrategy = " + strategy);

        // A missing service ends the call at once with code -1; this path records the failure with
        // ConversationMonitor only.
        if (null == convService) {
            ConversationMonitor.cvsListFetchFail(ticket, -1, "conv service is null");
            callbackProxy.onError(-1, "conv service is null");
            return;
        }
        // One request from offset 0 with 1000 as the size argument; this method does not page any
        // further.
        convService.listLocalConversationsWithOffset(0, 1000, new AIMPubConvGetConvListener() {
            @Override
            public void onSuccess(ArrayList<AIMPubConversation> arrayList) {
                IMLog.d(TAG, "listAllConversation 耗时 = " + (System.currentTimeMillis() - start));
                // Both monitors receive the count from CollectionsUtil.size, and the whole list is
                // converted for the caller.
                ConversationMonitor.cvsListFetchSuccess(ticket, CollectionsUtil.size(arrayList));
                PassMonitor.listAllCvsSuccess(ticket2, CollectionsUtil.size(arrayList));
                callbackProxy.onData(DingConversationConverter.convert(uid, arrayList));
            }

            @Override
            public void onFailure(DPSError dpsError) {
                IMLog.d(TAG, "onFailure() called with: dpsError = [" + dpsError + "]");
                ConversationMonitor.cvsListFetchFail(ticket, dpsError.code, dpsError.reason);
                PassMonitor.listAllCvsFail(ticket2, dpsError);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }
        });
    }

    @Override
    public void listConversationByTarget(ConversationIdentity conversationIdentity, SourceStrategy strategy,
                                         @NonNull IDataCallback<ConversationInfo> dataCallback) {
        // Only PassMonitor records this lookup.
        long ticket = PassMonitor.loadCvsStart(conversationIdentity);

        DataCallbackProxy<ConversationInfo> callbackProxy = new DataCallbackProxy<>(MainLooperHandler.instance(),
                dataCallback);


        AIMPubConvService convService = AIMPubModule.getModuleInstance(uid).getConvService();
        // Calling equals on LOCAL lets a null strategy fall to the else branch, so anything other
        // than LOCAL goes through getConversation.
        if (SourceStrategy.LOCAL.equals(strategy)) {
            convService.getLocalConversations(CollectionsUtil.singletonArrayList(conversationIdentity.targetId), new AIMPubConvGetConvListener() {
                @Override
                public void onFailure(DPSError dpsError) {
                    PassMonitor.loadCvsFail(ticket, conversationIdentity, dpsError);
                    callbackProxy.onError(dpsError.code, dpsError.reason);
                }

                @Override
                public void onSuccess(ArrayList<AIMPubConversation> arrayList) {
                    // Success is recorded as soon as the local lookup returns, before the result
                    // is checked, so an empty result is logged as success yet reaches the caller
                    // as code -1.
                    PassMonitor.loadCvsSuccess(ticket, conversationIdentity);
                    AIMPubConversation conversation = CollectionsUtil.getFirst(arrayList);
                    if (conversation == null) {
                        callbackProxy.onError(-1, "no such conversation");
                        return;
                    }
                    callbackProxy.onData(DingConversationConverter.convert(uid, conversation));
                }
            });
        } else {
            convService.getConversation(conversationIdentity.targetId, new AIMPubConvGetSingleConvListener() {
                @Override
                public void onSuccess(AIMPubConversation aimPubConversation) {
                    // In this branch a null result skips the monitor and reports -1; success is
                    // recorded only for a real conversation.
                    if (aimPubConversation == null) {
                        callbackProxy.onError(-1, "no such conversation");
                        return;
                    }
                    PassMonitor.loadCvsSuccess(ticket, conversationIdentity);
                    callbackProxy.onData(DingConversationConverter.convert(uid, aimPubConversation));
                }

                @Override
                public void onFailure(DPSError dpsError) {
                    PassMonitor.loadCvsFail(ticket, conversationIdentity, dpsError);
                    callbackProxy.onError(dpsError.code, dpsError.reason);
                }
            });
        }
    }

    @Override
    public void modifyConversationLocalData(final ConversationIdentity identity, final Map<String, Object> bizKey,
                                            IDataCallback<Map<String, Object>> dataCallback) {

        // The whole caller map is turned into one JSON string under the single key bizKey; for
        // example a map {a=1} is stored as bizKey with the value {"a":1}.
        HashMap<String, String> dpsMap = new HashMap<>();
        dpsMap.put("bizKey", JSON.toJSONString(bizKey));

        long ticket = PassMonitor.modifyCvsLocalDataStart(identity);

        final AIMPubConvService convService = AIMPubModule.getModuleInstance(uid).getConvService();
        final DataCallbackProxy<Map<String, Object>> callbackProxy = new DataCallbackProxy<>(MainLooperHandler
                .instance(), dataCallback);
        convService.updateLocalExtensionByKeys(identity.targetId, dpsMap, new AIMConvServiceCompleteListener() {
            @Override
            public void onFailure(DPSError dpsError) {
                PassMonitor.modifyCvsLocalDataFail(ticket, identity, dpsError);
                callbackProxy.onError(dpsError.code, dpsError.reason);
            }

            @Override
            public void onSuccess() {
                PassMonitor.modifyCvsLocalDataSuccess(ticket, identity);
                // Success hands back the same map the caller passed in; it is not read back from
                // the service.
                callbackProxy.onData(bizKey);
            }
        });
    }

    /**
     * @param action 0 取消置顶  1置顶
     */
    @Override
    public void modifyConversationPosition(final ConversationIdentity conversationIdentity, @ConversationConstants
            .Position final int action, BooleanCallback booleanCallback) {
        long ticket = PassMonitor.modifyConversationPositionStart(conversationIdentity, action);
        ConversationMonitor.modifyConversationPosition(conversationIdentity, action);
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(MainLooperHandler.instance(),
                booleanCallback);
        // Only action 1 turns top on: action 1 gives setTop with true, while 0 or any other value
        // gives false. The long passed to onSuccess is ignored.
        AIMPubModule.getModuleInstance(uid).getConvService().setTop(conversationIdentity.targetId, action == 1, new
                AIMConvSetTopListener() {
                    @Override
                    public void onFailure(DPSError dpsError) {
                        PassMonitor.modifyConversationPositionFail(ticket, conversationIdentity, dpsError);
                        callbackProxy.onError(dpsError.code, dpsError.reason);
                    }

                    @Override
                    public void onSuccess(long l) {
                        PassMonitor.modifyConversationPositionSuccess(ticket, conversationIdentity);
                        callbackProxy.onSuccess();
                    }
                });
    }

    @Override
    public void modifyConversationRemindType(final ConversationIdentity conversationIdentity, @ConversationConstants
            .RemindType final int action, BooleanCallback booleanCallback) {
        long ticket = PassMonitor.modifyConversationRemindTypeStart(conversationIdentity, action);
        ConversationMonitor.modifyConversationRemindType(conversationIdentity, action);
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(MainLooperHandler.instance(),
                booleanCallback);
        // The same rule drives mute: action 1 becomes true and every other RemindType value
        // becomes false.
        AIMPubModule.getModuleInstance(uid).getConvService().mute(conversationIdentity.targetId, action == 1, new
                AIMConvServiceCompleteListener() {
                    @Override
                    public void onFailure(DPSError dpsError) {
                        PassMonitor.modifyConversationRemindTypeFail(ticket, conversationIdentity, dpsError);
                        callbackProxy.onError(dpsError.code, dpsError.reason);
                    }

                    @Override
                    public void onSuccess() {
                        PassMonitor.modifyConversationRemindTypeSuccess(ticket, conversationIdentity);
                        callbackProxy.onSuccess();
                    }
                });

    }

    @Override
    public void quitWatchingConversation(ConversationIdentity conversationIdentity, BooleanCallback booleanCallback) {
        IMLog.i(TAG, "quitWatchingConversation >> %s %s" + conversationIdentity);
        // As in joinWatchingConversation, the callback goes to the helper as received.
        gameMessageRemoteHelper.quitWatchingConversation(conversationIdentity, booleanCallback);
    }

    @Override
    public void removeConversationChangeListener(OnConversationChangeListener conversationChangeListener) {
        IMLog.d(TAG, "removeConversationChangeListener");
        AIMPubConvService convService = AIMPubModule.getModuleInstance(uid).getConvService();
        AIMPubGroupService groupService = AIMPubModule.getModuleInstance(uid).getGroupService();
        // Removing from the map first yields the exact proxy that was registered; an unknown
        // listener returns null and the method stops without touching the services.
        OnConversationChangeListenerProxy proxy = conversationChangeListenerProxyConcurrentHashMap.remove
                (conversationChangeListener);
        if (null == proxy) {
            return;
        }
        // The three unregister calls mirror the three registrations made in
        // addConversationChangeListener.
        if (null != convService) {
            convService.removeConvChangeListener(proxy);
            convService.removeConvListListener(proxy);
            groupService.removeGroupChangeListener(proxy);
        }
    }

    @Override
    public void removeConversationEventListener(OnConversationEventListener conversationEventListener) {
        IMLog.d(TAG, "removeConversationEventListener");
        AIMPubConvService convService = AIMPubModule.getModuleInstance(uid).getConvService();
        // Same lookup-then-unregister pattern, undoing the single conversation-change registration
        // of the event proxy.
        OnConversationEventListenerProxy proxy = conversationEventListenerProxyConcurrentHashMap.remove
                (conversationEventListener);
        if (null == proxy) {
            return;
        }
        if (null != convService) {
            convService.removeConvChangeListener(proxy);
        }
    }

    @Override
    public void saveDraft(final ConversationIdentity conversationIdentity, final String str, final BooleanCallback
            booleanCallback) {
        // An empty or null draft still goes to the service but is not counted by
        // ConversationMonitor; TextUtils.isEmpty treats null and an empty string alike.
        if (!TextUtils.isEmpty(str)) {
            ConversationMonitor.saveDraft();
        }
        final long ticket = PassMonitor.saveDraftStart(conversationIdentity);
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(MainLooperHandler.instance(),
                booleanCallback);
        final AIMPubConvService aimPubConvService = AIMPubModule.getModuleInstance(uid).getConvService();
        aimPubConvService.updateDraftMessage(conversationIdentity.getTargetId(), str, new
                AIMConvServiceCompleteListener() {
                    @Override
                    public void onFailure(DPSError dpsError) {
                        PassMonitor.saveDraftFail(ticket, conversationIdentity, dpsError);
                        callbackProxy.onError(dpsError.code, dpsError.reason);
                    }

                    @Override
                    public void onSuccess() {
                        PassMonitor.saveDraftSuccess(ticket, conversationIdentity);
                        // A non-empty draft needs a second write, storing the current timestamp as
                        // the local extension draftTime, and the caller hears only after it; for
                        // "hi" two service calls run, for an empty draft just one.
                        if (!TextUtils.isEmpty(str)) {
                            HashMap<String, String> dpsMap = new HashMap<>();
                            dpsMap.put("draftTime", "" + DefaultTimeProvider.getInstance().getCurrentTimeStamp());
                            aimPubConvService.updateLocalExtensionByKeys(conversationIdentity.getTargetId(), dpsMap,
                                    new AIMConvServiceCompleteListener() {
                                        @Override
                                        public void onFailure(DPSError dpsError) {
                                            Log.d(TAG, "onFailure() called with: dpsError = [" + dpsError + "]");
                                            // If this second write fails, the caller gets the
                                            // error even though the draft itself was saved and
                                            // recorded as a success above.
                                            callbackProxy.onError(dpsError.code, dpsError.reason);
                                        }

                                        @Override
                                        public void onSuccess() {
                                            Log.d(TAG, "onSuccess() called");
                                            callbackProxy.onSuccess();
                                        }
                                    });
                        } else {
                            // An empty draft finishes after the single update.
                            callbackProxy.onSuccess();
                        }
                    }
                });
    }

    @Override
    public void setTop(ConversationIdentity conversationIdentity, boolean isTop, BooleanCallback fnCall) {
        // Unlike modifyConversationPosition, this takes the flag directly and records nothing with
        // either monitor.
        AIMPubConvService aimPubConvService = AIMPubModule.getModuleInstance(uid).getConvService();
        final BooleanCallbackProxy callbackProxy = new BooleanCallbackProxy(MainLooperHandler.instance(), fnCall);
        aimPubConvService.setTop(conversationIdentity.getTargetId(), isTop, new AIMConvSetTopListener() {
            @Override
            public void onFailure(DPSError dpsError) {
                callbackProxy.onError(dpsError.code, dpsError.getReason());
            }

            @Override
            public void onSuccess(long aLong) {
                callbackProxy.onSuccess();
            }
        });
    }

    /**
     * Nothing to set up on create or login; proxies are made only when listeners are added.
     */
    @Override
    public void onCreate() {

    }

    /**
     * Destroy and logout both just empty the listener maps through clear.
     */
    @Override
    public void onDestroy() {
        clear();
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {
        clear();
    }
}
