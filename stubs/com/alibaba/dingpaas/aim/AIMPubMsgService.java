// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: the message service of
// the in-process engine, over AIMLocalStore. A message sent here reaches every other member of the
// conversation that signed in to this process. Results and events arrive on the engine thread.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSPubEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class AIMPubMsgService {
    private final AIMLocalModule module;
    private final AIMLocalStore store = AIMLocalStore.INSTANCE;

    AIMPubMsgService(AIMLocalModule module) {
        this.module = module;
    }

    public void addMsgListener(AIMPubMsgListener listener) {
        if (listener != null) module.msgListeners.addIfAbsent(listener);
    }

    public void removeMsgListener(AIMPubMsgListener listener) {
        module.msgListeners.remove(listener);
    }

    public void removeAllMsgListener() {
        module.msgListeners.clear();
    }

    public void addMsgChangeListener(AIMPubMsgChangeListener listener) {
        if (listener != null) module.msgChangeListeners.addIfAbsent(listener);
    }

    public void removeMsgChangeListener(AIMPubMsgChangeListener listener) {
        module.msgChangeListeners.remove(listener);
    }

    public void removeAllMsgChangeListener() {
        module.msgChangeListeners.clear();
    }

    public void sendMessage(AIMPubMsgSendMessage msg, AIMPubMsgSendMsgListener listener, HashMap<String, String> userData) {
        DPSPubEngine.post(() -> {
            if (msg == null || msg.content == null) {
                listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_BAD_PARAM, "message has no content"));
                return;
            }
            deliver(msg.appCid, msg.content, msg.extension, msg.localExtension, listener);
        });
    }

    public void replyMessage(AIMPubMsgSendReplyMessage msg, AIMPubMsgSendMsgListener listener, HashMap<String, String> userData) {
        DPSPubEngine.post(() -> {
            AIMPubMessage reference;
            synchronized (store) {
                AIMLocalStore.Conv conv = msg == null ? null : store.convs.get(msg.appCid);
                reference = conv == null || msg.referenceMid == null ? null : store.findMessage(conv, msg.referenceMid);
            }
            if (msg == null || msg.replyContent == null) {
                listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_BAD_PARAM, "reply has no content"));
                return;
            }
            AIMPubMsgContent content = msg.replyContent;
            if (reference != null) {
                AIMPubMsgReplyContent reply = new AIMPubMsgReplyContent();
                reply.referenceMsg = new AIMPubMsgReference();
                reply.referenceMsg.appCid = reference.appCid;
                reply.referenceMsg.mid = reference.mid;
                reply.referenceMsg.sender = reference.sender;
                reply.referenceMsg.createdAt = reference.createdAt;
                reply.referenceMsg.referenceContent = new AIMPubMsgReferenceContent();
                reply.referenceMsg.referenceContent.contentType = reference.content.contentType;
                reply.referenceMsg.referenceContent.content = simple(reference.content);
                reply.replyContent = new AIMPubMsgInnerReplyContent();
                reply.replyContent.contentType = msg.replyContent.contentType;
                reply.replyContent.content = simple(msg.replyContent);
                content = new AIMPubMsgContent();
                content.contentType = AIMMsgContentType.CONTENT_TYPE_REPLY;
                content.replyContent = reply;
            }
            deliver(msg.appCid, content, msg.extension, msg.localExtension, listener);
        });
    }

    /** Sends again a message of this user that failed; one that went out is handed back as it is. */
    public void resendMessage(AIMPubMsgReSendMessage msg, AIMPubMsgSendMsgListener listener, HashMap<String, String> userData) {
        DPSPubEngine.post(() -> {
            AIMPubMessage found;
            synchronized (store) {
                AIMLocalStore.Conv conv = msg == null ? null : store.convs.get(msg.appCid);
                found = conv == null ? null : store.findMessage(conv, msg.localid);
                found = found == null ? null : store.view(module.uid, found);
            }
            if (found == null) {
                listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_NOT_FOUND, "no message to resend"));
            } else {
                listener.onProgress(1.0);
                listener.onSuccess(found);
            }
        });
    }

    public void forwardMessage(AIMPubMsgSendForwardMessage msg, AIMPubMsgForwardMsgListener listener, HashMap<String, String> userData) {
        DPSPubEngine.post(() -> {
            ArrayList<AIMPubMsgContent> contents = contentsOf(msg);
            if (contents == null) {
                listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_NOT_FOUND, "messages to forward not found"));
                return;
            }
            DPSError[] failed = new DPSError[1];
            for (AIMPubMsgContent content : contents) {
                deliver(msg.toAppCid, content, msg.extension, msg.localExtension, new AIMPubMsgSendMsgListener() {
                    @Override
                    public void onProgress(double progress) {
                    }

                    @Override
                    public void onSuccess(AIMPubMessage m) {
                    }

                    @Override
                    public void onFailure(DPSError error) {
                        failed[0] = error;
                    }
                });
            }
            if (failed[0] != null) listener.onFailure(failed[0]); else listener.onSuccess();
        });
    }

    /** Forwards the messages as one message that holds them all. */
    public void combineForwardMessage(AIMPubMsgSendForwardMessage msg, AIMPubMsgCombineForwardMsgListener listener, HashMap<String, String> userData) {
        DPSPubEngine.post(() -> {
            ArrayList<AIMPubMsgContent> contents = contentsOf(msg);
            if (contents == null) {
                listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_NOT_FOUND, "messages to forward not found"));
                return;
            }
            AIMPubMsgContent content = new AIMPubMsgContent();
            content.contentType = AIMMsgContentType.CONTENT_TYPE_COMBINE_FORWARD;
            deliver(msg.toAppCid, content, msg.extension, msg.localExtension, new AIMPubMsgSendMsgListener() {
                @Override
                public void onProgress(double progress) {
                }

                @Override
                public void onSuccess(AIMPubMessage m) {
                    listener.onSuccess(m);
                }

                @Override
                public void onFailure(DPSError error) {
                    listener.onFailure(error);
                }
            });
        });
    }

    public void listPreviousLocalMsgs(String cid, long cursor, int count, AIMPubMsgListLocalMsgsListener listener) {
        page(cid, cursor, count, true, (msgs, more) -> listener.onSuccess(msgs, more), listener::onFailure);
    }

    public void listNextLocalMsgs(String cid, long cursor, int count, AIMPubMsgListLocalMsgsListener listener) {
        page(cid, cursor, count, false, (msgs, more) -> listener.onSuccess(msgs, more), listener::onFailure);
    }

    public void listPreviousMsgs(String cid, long cursor, int count, AIMPubMsgListPreviousMsgsListener listener) {
        page(cid, cursor, count, true, (msgs, more) -> listener.onSuccess(msgs, more),
                e -> listener.onFailure(new ArrayList<>(), e));
    }

    public void listNextMsgs(String cid, long cursor, int count, AIMPubMsgListNextMsgsListener listener) {
        page(cid, cursor, count, false, (msgs, more) -> listener.onSuccess(msgs, more),
                e -> listener.onFailure(new ArrayList<>(), e));
    }

    public void deleteLocalMessage(String cid, ArrayList<String> mids, AIMPubMsgDeleteLocalMsgListener listener) {
        delete(cid, mids, listener::onSuccess, listener::onFailure);
    }

    public void deleteMessage(String cid, ArrayList<String> mids, AIMPubMsgDeleteMsgListener listener) {
        delete(cid, mids, listener::onSuccess, listener::onFailure);
    }

    /** Marks the messages read by this user and tells their senders. */
    public void updateMessageToRead(String cid, ArrayList<String> mids) {
        DPSPubEngine.post(() -> {
            HashMap<String, ArrayList<AIMPubMessage>> bySender = new HashMap<>();
            synchronized (store) {
                AIMLocalStore.Conv conv = store.convs.get(cid);
                if (conv == null || mids == null) return;
                for (String mid : mids) {
                    AIMPubMessage m = store.findMessage(conv, mid);
                    if (m == null || module.uid.equals(m.sender)) continue;
                    if (store.readBy.computeIfAbsent(m.mid, k -> new HashSet<>()).add(module.uid)) {
                        bySender.computeIfAbsent(m.sender, k -> new ArrayList<>()).add(store.view(m.sender, m));
                    }
                }
            }
            for (String sender : bySender.keySet()) {
                AIMLocalModule target = AIMLocalModule.forUid(sender);
                if (target != null) AIMLocalEvents.messagesChanged(target, bySender.get(sender), true, false);
            }
        });
    }

    public void listMessagesReadStatus(String cid, String mid, AIMPubMsgListMsgsReadStatus listener) {
        DPSPubEngine.post(() -> {
            AIMPubMsgReadStatus status = null;
            synchronized (store) {
                AIMLocalStore.Conv conv = cid == null ? null : store.convs.get(cid);
                AIMPubMessage m = conv == null || mid == null ? null : store.findMessage(conv, mid);
                if (m != null) {
                    status = new AIMPubMsgReadStatus();
                    status.appCid = cid;
                    status.mid = m.mid;
                    HashSet<String> readers = store.readBy.get(m.mid);
                    for (String r : m.receivers) {
                        if (readers != null && readers.contains(r)) status.readUids.add(r); else status.unreadUids.add(r);
                    }
                }
            }
            if (status == null) {
                listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_NOT_FOUND, "message not found: " + mid));
            } else {
                listener.onSuccess(status);
            }
        });
    }

    public void updateLocalExtensionByKey(ArrayList<AIMPubMsgLocalExtensionUpdateInfo> infos, AIMMsgUpdateLocalExtensionListener listener) {
        DPSPubEngine.post(() -> {
            ArrayList<AIMPubMessage> changed = new ArrayList<>();
            synchronized (store) {
                for (AIMPubMsgLocalExtensionUpdateInfo info : infos) {
                    AIMLocalStore.Conv conv = store.convs.get(info.appCid);
                    AIMPubMessage m = conv == null ? null : store.findMessage(conv, info.localid);
                    if (m == null || info.extension == null) continue;
                    if (m.localExtension == null) m.localExtension = new HashMap<>();
                    m.localExtension.putAll(info.extension);
                    changed.add(store.view(module.uid, m));
                }
            }
            for (AIMPubMsgChangeListener l : module.msgChangeListeners) l.onMsgLocalExtensionChanged(changed);
            if (listener != null) listener.onSuccess();
        });
    }

    interface Page {
        void done(ArrayList<AIMPubMessage> msgs, boolean hasMore);
    }

    interface Failure {
        void failed(DPSError error);
    }

    interface Done {
        void done();
    }

    /** count messages before (or after) the cursor time, oldest first; a cursor of -1 or less is "the latest". */
    private void page(String cid, long cursor, int count, boolean previous, Page page, Failure failure) {
        DPSPubEngine.post(() -> {
            ArrayList<AIMPubMessage> out = new ArrayList<>();
            boolean more;
            synchronized (store) {
                AIMLocalStore.Conv conv = cid == null ? null : store.convs.get(cid);
                if (conv == null || !conv.members.contains(module.uid)) {
                    failure.failed(AIMLocalStore.error(AIMLocalStore.ERR_NOT_FOUND, "conversation not found: " + cid));
                    return;
                }
                List<AIMPubMessage> visible = store.visibleMessages(module.uid, conv);
                ArrayList<AIMPubMessage> side = new ArrayList<>();
                for (AIMPubMessage m : visible) {
                    boolean in = previous ? (cursor < 0 || cursor == Long.MAX_VALUE || m.createdAt < cursor) : m.createdAt > cursor;
                    if (in) side.add(m);
                }
                int n = Math.min(Math.max(count, 0), side.size());
                List<AIMPubMessage> picked = previous ? side.subList(side.size() - n, side.size()) : side.subList(0, n);
                for (AIMPubMessage m : picked) out.add(store.view(module.uid, m));
                more = side.size() > n;
            }
            page.done(out, more);
        });
    }

    private void delete(String cid, ArrayList<String> mids, Done done, Failure failure) {
        DPSPubEngine.post(() -> {
            ArrayList<AIMPubMessage> removed = new ArrayList<>();
            synchronized (store) {
                AIMLocalStore.Conv conv = cid == null ? null : store.convs.get(cid);
                AIMLocalStore.UserConv state = conv == null ? null : store.findUserConv(module.uid, cid);
                if (state == null) {
                    failure.failed(AIMLocalStore.error(AIMLocalStore.ERR_NOT_FOUND, "conversation not found: " + cid));
                    return;
                }
                for (String mid : mids) {
                    AIMPubMessage m = store.findMessage(conv, mid);
                    if (m != null && state.deletedMids.add(m.mid)) removed.add(store.view(module.uid, m));
                }
            }
            AIMLocalEvents.messagesRemoved(module, removed);
            done.done();
        });
    }

    private ArrayList<AIMPubMsgContent> contentsOf(AIMPubMsgSendForwardMessage msg) {
        synchronized (store) {
            AIMLocalStore.Conv from = msg == null ? null : store.convs.get(msg.appCid);
            if (from == null || msg.mids == null || msg.mids.isEmpty()) return null;
            ArrayList<AIMPubMsgContent> out = new ArrayList<>();
            for (String mid : msg.mids) {
                AIMPubMessage m = store.findMessage(from, mid);
                if (m == null) return null;
                out.add(m.content);
            }
            return out;
        }
    }

    private static AIMPubMsgSimpleContent simple(AIMPubMsgContent c) {
        AIMPubMsgSimpleContent s = new AIMPubMsgSimpleContent();
        s.contentType = c.contentType;
        s.textContent = c.textContent;
        s.imageContent = c.imageContent;
        s.audioContent = c.audioContent;
        s.videoContent = c.videoContent;
        s.geoContent = c.geoContent;
        s.customContent = c.customContent;
        s.structContent = c.structContent;
        s.fileContent = c.fileContent;
        return s;
    }

    /**
     * The engine holds each element of a structured (@) message with all its parts, as the native
     * SDK's records do: a part the app left out (a text's at-part, an @'s text) comes back empty.
     */
    private static void completeParts(AIMPubMsgStructContent struct) {
        if (struct == null || struct.elements == null) return;
        for (AIMPubMsgStructElement e : struct.elements) {
            if (e.textContent == null) {
                e.textContent = new AIMPubMsgTextContent();
                e.textContent.text = "";
                e.textContent.encryptedText = "";
                e.textContent.extension = new HashMap<>();
            }
            if (e.uidElement == null) {
                e.uidElement = new AIMPubMsgStructElementUid();
                e.uidElement.uid = e.uidElement.defaultNick = e.uidElement.prefix = "";
            }
            if (e.atElement == null) {
                e.atElement = new AIMPubMsgStructElementAt();
                e.atElement.uid = e.atElement.defaultNick = "";
            }
        }
    }

    /**
     * Stores the message on the "server" and hands it to each member: the sender gets it back as
     * sent, each other member as a new message with the unread count raised, unless that member
     * has the conversation open.
     */
    private void deliver(String cid, AIMPubMsgContent content, HashMap<String, String> extension,
                         HashMap<String, String> localExtension, AIMPubMsgSendMsgListener listener) {
        AIMPubMessage stored;
        ArrayList<String> members;
        synchronized (store) {
            AIMLocalStore.Conv conv = cid == null ? null : store.convs.get(cid);
            if (conv == null || !conv.members.contains(module.uid)) {
                listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_NOT_FOUND, "conversation not found: " + cid));
                return;
            }
            completeParts(content.structContent);
            ArrayList<String> receivers = new ArrayList<>(conv.members);
            receivers.remove(module.uid);
            long now = store.now();
            String id = store.nextId("m");
            stored = new AIMPubMessage(cid, id, "l" + id, module.uid, 0L, now, receivers.size(), receivers.size(),
                    receivers, true, extension, localExtension, new HashMap<>(), content,
                    AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS, false, false, false, false, null,
                    AIMMsgDisplayStyle.DISPLAY_STYLE_USER, null);
            conv.messages.add(stored);
            conv.modifyTime = now;
            members = new ArrayList<>(conv.members);
        }
        listener.onProgress(1.0);
        for (String member : members) {
            AIMLocalModule target = AIMLocalModule.forUid(member);
            AIMPubMessage view;
            AIMPubConversation convView;
            boolean isNew;
            synchronized (store) {
                AIMLocalStore.Conv conv = store.convs.get(cid);
                isNew = store.findUserConv(member, cid) == null;
                AIMLocalStore.UserConv state = store.userConv(member, cid);
                isNew = isNew || state.hidden;
                state.hidden = false;
                boolean open = target != null && cid.equals(target.activeCid);
                if (!member.equals(module.uid) && !open) state.redPoint++;
                view = store.view(member, stored);
                convView = store.view(member, conv);
            }
            if (target == null) continue;
            AIMMsgSourceType source = member.equals(module.uid) ? AIMMsgSourceType.SOURCE_TYPE_SEND : AIMMsgSourceType.SOURCE_TYPE_ONLINE;
            AIMLocalEvents.messageArrived(target, view, source, convView, isNew);
        }
        AIMPubMessage mine;
        synchronized (store) {
            mine = store.view(module.uid, stored);
        }
        listener.onSuccess(mine);
    }
}
