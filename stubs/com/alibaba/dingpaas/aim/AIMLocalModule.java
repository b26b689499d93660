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

    /**
     * The IM server's side, as the app server uses it: a group conversation with these members,
     * made once; each member finds it in their conversation list.
     */
    public static void serverGroup(String cid, String title, String owner, java.util.List<String> members,
                                   java.util.Map<String, String> extension) {
        AIMLocalStore store = AIMLocalStore.INSTANCE;
        synchronized (store) {
            if (store.convs.containsKey(cid)) return;
            AIMLocalStore.Conv conv = new AIMLocalStore.Conv();
            conv.cid = cid;
            conv.type = AIMConvType.CONV_TYPE_GROUP;
            conv.title = title;
            conv.owner = owner;
            conv.members.addAll(members);
            conv.extension.putAll(extension);
            conv.createdAt = conv.modifyTime = store.now();
            store.convs.put(cid, conv);
            for (String uid : members) store.userConv(uid, cid);
        }
    }

    /**
     * The IM server's side, as the app server uses it: a custom message (the app's
     * {"dataType":..., "data":...} payload) from a member into a conversation, handed to every member
     * as a message sent there (the sender's own app gets it as its send).
     */
    public static void serverMessage(String cid, String sender, String payload) {
        AIMPubMsgSendMessage msg = new AIMPubMsgSendMessage();
        msg.appCid = cid;
        msg.content = new AIMPubMsgContent();
        msg.content.contentType = AIMMsgContentType.CONTENT_TYPE_CUSTOM;
        msg.content.customContent = new AIMMsgCustomContent();
        msg.content.customContent.binaryData = payload.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        msg.extension = new java.util.HashMap<>();
        msg.localExtension = new java.util.HashMap<>();
        new AIMLocalModule(sender, null).msgService.sendMessage(msg, new AIMPubMsgSendMsgListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(AIMPubMessage sent) {
            }

            @Override
            public void onFailure(com.alibaba.dingpaas.base.DPSError error) {
                throw new IllegalStateException("server message to " + cid + ": " + error);
            }
        }, null);
    }

    /** Whether a member of a group is silenced in it. */
    public static boolean isSilenced(String cid, String uid) {
        synchronized (AIMLocalStore.INSTANCE) {
            AIMLocalStore.Conv conv = AIMLocalStore.INSTANCE.convs.get(cid);
            return conv != null && conv.silenced.contains(uid);
        }
    }

    /**
     * The IM server's side: the group's owner silences a member, or lets them speak again; the
     * group listeners of every signed-in member hear of it.
     */
    public static void silenceMember(String cid, String uid, boolean silenced) {
        AIMLocalStore store = AIMLocalStore.INSTANCE;
        AIMLocalStore.Conv conv;
        synchronized (store) {
            conv = store.convs.get(cid);
            if (conv == null || conv.type != AIMConvType.CONV_TYPE_GROUP || !conv.members.contains(uid)) {
                throw new IllegalArgumentException(uid + " is no member of group " + cid);
            }
            if (silenced) conv.silenced.add(uid); else conv.silenced.remove(uid);
        }
        com.alibaba.dingpaas.base.DPSPubEngine.post(() -> {
            for (String member : conv.members) {
                AIMLocalModule module = forUid(member);
                if (module == null) continue;
                java.util.ArrayList<AIMPubConversation> changed = new java.util.ArrayList<>();
                synchronized (store) {
                    changed.add(store.view(member, conv));
                }
                for (AIMPubGroupChangeListener l : module.groupChangeListeners) l.onGroupSilencedStatusChanged(changed);
            }
        });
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
