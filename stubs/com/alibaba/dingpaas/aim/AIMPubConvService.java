// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: the conversation service
// of the in-process engine, over AIMLocalStore. Results and events arrive on the engine thread.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSPubEngine;

import java.util.ArrayList;
import java.util.HashMap;

public final class AIMPubConvService {
    private final AIMLocalModule module;
    private final AIMLocalStore store = AIMLocalStore.INSTANCE;

    AIMPubConvService(AIMLocalModule module) {
        this.module = module;
    }

    public void addConvChangeListener(AIMPubConvChangeListener listener) {
        if (listener != null) module.convChangeListeners.addIfAbsent(listener);
    }

    public void removeConvChangeListener(AIMPubConvChangeListener listener) {
        module.convChangeListeners.remove(listener);
    }

    public void addConvListListener(AIMPubConvListListener listener) {
        if (listener != null) module.convListListeners.addIfAbsent(listener);
    }

    public void removeConvListListener(AIMPubConvListListener listener) {
        module.convListListeners.remove(listener);
    }

    /** Messages arriving in the active conversation leave its unread count alone. */
    public void setActiveCid(String cid) {
        module.activeCid = cid == null ? "" : cid;
    }

    public void createSingleConversation(AIMPubConvCreateSingleConvParam param, AIMPubConvCreateSingleConvListener listener) {
        DPSPubEngine.post(() -> {
            ArrayList<String> uids = param == null ? null : param.uids;
            if (uids == null || uids.size() != 2 || !uids.contains(module.uid) || uids.get(0).equals(uids.get(1))) {
                listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_BAD_PARAM, "a single conversation needs this user and one other"));
                return;
            }
            AIMPubConversation view;
            boolean added;
            synchronized (store) {
                AIMLocalStore.Conv conv = store.singleConv(module.appId, uids.get(0), uids.get(1));
                if (param.ext != null) conv.extension.putAll(param.ext);
                added = store.findUserConv(module.uid, conv.cid) == null;
                store.userConv(module.uid, conv.cid).hidden = false;
                view = store.view(module.uid, conv);
            }
            if (added) AIMLocalEvents.convsAdded(module, view);
            listener.onSuccess(view);
        });
    }

    public void getConversation(String cid, AIMPubConvGetSingleConvListener listener) {
        DPSPubEngine.post(() -> {
            AIMPubConversation view;
            synchronized (store) {
                AIMLocalStore.Conv conv = store.convs.get(cid);
                view = conv != null && conv.members.contains(module.uid) ? store.view(module.uid, conv) : null;
            }
            if (view == null) {
                listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_NOT_FOUND, "conversation not found: " + cid));
            } else {
                listener.onSuccess(view);
            }
        });
    }

    public void getLocalConversations(ArrayList<String> cids, AIMPubConvGetConvListener listener) {
        DPSPubEngine.post(() -> {
            ArrayList<AIMPubConversation> out = new ArrayList<>();
            synchronized (store) {
                for (String cid : cids) {
                    AIMLocalStore.Conv conv = store.convs.get(cid);
                    if (conv != null && store.findUserConv(module.uid, cid) != null) out.add(store.view(module.uid, conv));
                }
            }
            listener.onSuccess(out);
        });
    }

    public void getSingleConversationsWithUserIds(ArrayList<String> userIds, AIMPubConvGetConvListener listener) {
        DPSPubEngine.post(() -> {
            ArrayList<AIMPubConversation> out = new ArrayList<>();
            synchronized (store) {
                for (AIMLocalStore.Conv conv : store.convs.values()) {
                    if (conv.type == AIMConvType.CONV_TYPE_SINGLE && conv.members.contains(module.uid)
                            && conv.members.containsAll(userIds) && store.findUserConv(module.uid, conv.cid) != null) {
                        out.add(store.view(module.uid, conv));
                    }
                }
            }
            listener.onSuccess(out);
        });
    }

    public void listLocalConversationsWithOffset(int offset, int count, AIMPubConvGetConvListener listener) {
        DPSPubEngine.post(() -> {
            ArrayList<AIMPubConversation> all;
            synchronized (store) {
                all = store.list(module.uid);
            }
            int from = Math.min(Math.max(offset, 0), all.size());
            int to = Math.min(from + Math.max(count, 0), all.size());
            listener.onSuccess(new ArrayList<>(all.subList(from, to)));
        });
    }

    public void updateLocalExtensionByKeys(String cid, HashMap<String, String> extension, AIMConvServiceCompleteListener listener) {
        change(cid, listener, state -> state.localExtension.putAll(extension), Kind.LOCAL_EXTENSION);
    }

    public void updateDraftMessage(String cid, String draft, AIMConvServiceCompleteListener listener) {
        change(cid, listener, state -> state.draft = draft, Kind.DRAFT);
    }

    public void mute(String cid, boolean mute, AIMConvServiceCompleteListener listener) {
        change(cid, listener, state -> state.mute = mute, Kind.NOTIFICATION);
    }

    public void hide(String cid, AIMConvServiceCompleteListener listener) {
        change(cid, listener, state -> state.hidden = true, Kind.STATUS);
    }

    public void clear(String cid, AIMConvServiceCompleteListener listener) {
        change(cid, listener, state -> {
            state.clearedAt = store.now();
            state.redPoint = 0;
        }, Kind.CLEAR);
    }

    public void clearRedPoint(String cid, String lastMid, AIMConvServiceCompleteListener listener) {
        change(cid, listener, state -> state.redPoint = 0, Kind.UNREAD);
    }

    public void setTop(String cid, boolean top, AIMConvSetTopListener listener) {
        long[] rank = new long[1];
        change(cid, new AIMConvServiceCompleteListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess(rank[0]);
            }

            @Override
            public void onFailure(com.alibaba.dingpaas.base.DPSError error) {
                listener.onFailure(error);
            }
        }, state -> rank[0] = state.topRank = top ? store.now() : 0, Kind.TOP);
    }

    /** Drops the conversation and its messages from this user's list. */
    public void removeLocalConversation(String cid, AIMConvServiceCompleteListener listener) {
        DPSPubEngine.post(() -> {
            boolean removed;
            synchronized (store) {
                AIMLocalStore.Conv conv = store.convs.get(cid);
                AIMLocalStore.UserConv state = store.findUserConv(module.uid, cid);
                removed = conv != null && state != null;
                if (removed) {
                    state.clearedAt = store.now();
                    state.redPoint = 0;
                    state.hidden = true;
                }
            }
            if (!removed) {
                listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_NOT_FOUND, "conversation not found: " + cid));
                return;
            }
            ArrayList<String> ids = new ArrayList<>();
            ids.add(cid);
            for (AIMPubConvListListener l : module.convListListeners) l.onRemovedConversations(ids);
            listener.onSuccess();
        });
    }

    enum Kind { LOCAL_EXTENSION, DRAFT, NOTIFICATION, STATUS, CLEAR, UNREAD, TOP }

    interface Edit {
        void apply(AIMLocalStore.UserConv state);
    }

    private void change(String cid, AIMConvServiceCompleteListener listener, Edit edit, Kind kind) {
        DPSPubEngine.post(() -> {
            AIMPubConversation view = null;
            synchronized (store) {
                AIMLocalStore.Conv conv = cid == null ? null : store.convs.get(cid);
                AIMLocalStore.UserConv state = conv == null ? null : store.findUserConv(module.uid, cid);
                if (state != null) {
                    edit.apply(state);
                    view = store.view(module.uid, conv);
                }
            }
            if (view == null) {
                if (listener != null) listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_NOT_FOUND, "conversation not found: " + cid));
                return;
            }
            ArrayList<AIMPubConversation> changed = new ArrayList<>();
            changed.add(view);
            for (AIMPubConvChangeListener l : module.convChangeListeners) {
                switch (kind) {
                    case LOCAL_EXTENSION: l.onConvLocalExtensionChanged(changed); break;
                    case DRAFT: l.onConvDraftChanged(changed); break;
                    case NOTIFICATION: l.onConvNotificationChanged(changed); break;
                    case STATUS: l.onConvStatusChanged(changed); break;
                    case CLEAR: l.onConvClearMessage(changed); break;
                    case UNREAD: l.onConvUnreadCountChanged(changed); break;
                    case TOP: l.onConvTopChanged(changed); break;
                }
            }
            if (listener != null) listener.onSuccess();
        });
    }
}
