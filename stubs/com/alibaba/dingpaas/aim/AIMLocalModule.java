// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: the per-user IM module of
// the in-process engine. The IM server is not rebuilt: AIMLocalStore keeps its state in memory.
package com.alibaba.dingpaas.aim;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One signed-in user's IM module: conversation, message and group services over the shared store,
 * and the listeners that user's app code added. The engine creates it with the user's manager.
 */
public final class AIMLocalModule extends AIMPubModule {
    private static final ConcurrentHashMap<String, AIMLocalModule> MODULES = new ConcurrentHashMap<>();

    final String uid;
    final String appId;
    final CopyOnWriteArrayList<AIMPubConvChangeListener> convChangeListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<AIMPubConvListListener> convListListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<AIMPubMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<AIMPubMsgChangeListener> msgChangeListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<AIMPubGroupChangeListener> groupChangeListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<AIMPubGroupMemberChangeListener> memberChangeListeners = new CopyOnWriteArrayList<>();
    volatile String activeCid = "";

    private final AIMPubConvService convService;
    private final AIMPubMsgService msgService;
    private final AIMPubGroupService groupService;

    private AIMLocalModule(String uid, String appId) {
        this.uid = uid;
        this.appId = appId;
        this.convService = new AIMPubConvService(this);
        this.msgService = new AIMPubMsgService(this);
        this.groupService = new AIMPubGroupService(this);
    }

    public static AIMLocalModule create(String uid, String appId) {
        return MODULES.computeIfAbsent(uid, u -> new AIMLocalModule(u, appId));
    }

    /** The module of a user whose manager exists, or null. */
    public static AIMLocalModule forUid(String uid) {
        return uid == null ? null : MODULES.get(uid);
    }

    public static void release(String uid) {
        MODULES.remove(uid);
    }

    /**
     * The members of a conversation as the IM server lists them, or null for an unknown cid: the
     * app server's stand-in asks the IM server (this engine) about a chat's members.
     */
    public static java.util.List<String> conversationMembers(String cid) {
        synchronized (AIMLocalStore.INSTANCE) {
            AIMLocalStore.Conv conv = AIMLocalStore.INSTANCE.convs.get(cid);
            return conv == null ? null : new java.util.ArrayList<>(conv.members);
        }
    }

    @Override
    public AIMPubConvService getConvService() {
        return convService;
    }

    @Override
    public AIMPubMsgService getMsgService() {
        return msgService;
    }

    @Override
    public AIMPubGroupService getGroupService() {
        return groupService;
    }

    /** Media, extension, search and trace services are not part of the in-process engine. */
    @Override
    public AIMExtensionService getExtensionService() {
        return null;
    }

    @Override
    public AIMMediaService getMediaService() {
        return null;
    }

    @Override
    public AIMPubSearchService getSearchService() {
        return null;
    }

    @Override
    public AIMTraceService getTraceService() {
        return null;
    }

    @Override
    public void setMsgServiceHook(AIMPubMsgServiceHook msgServiceHook) {
    }
}
