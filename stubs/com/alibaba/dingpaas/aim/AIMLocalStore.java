// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves. The IM server is a service
// that is not rebuilt: this store keeps its state (conversations, messages, read state, each user's
// unread counts, drafts and settings) in this process, for every user that signs in here.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class AIMLocalStore {
    static final AIMLocalStore INSTANCE = new AIMLocalStore();

    static final int ERR_NOT_FOUND = 404;
    static final int ERR_BAD_PARAM = 400;

    /** A conversation as the server holds it. */
    static final class Conv {
        String cid;
        AIMConvType type = AIMConvType.CONV_TYPE_SINGLE;
        final ArrayList<String> members = new ArrayList<>();
        String title;
        String icon;
        String owner;
        long createdAt;
        long modifyTime;
        final HashMap<String, String> extension = new HashMap<>();
        final ArrayList<AIMPubMessage> messages = new ArrayList<>();
        final HashMap<String, String> groupNicks = new HashMap<>();
        /** Members of a group that may not speak in it. */
        final HashSet<String> silenced = new HashSet<>();
    }

    /** One user's own state of a conversation. */
    static final class UserConv {
        int redPoint;
        long topRank;
        boolean mute;
        String draft;
        boolean hidden;
        long clearedAt = Long.MIN_VALUE;
        final HashMap<String, String> localExtension = new HashMap<>();
        final HashSet<String> deletedMids = new HashSet<>();
    }

    final LinkedHashMap<String, Conv> convs = new LinkedHashMap<>();
    final HashMap<String, LinkedHashMap<String, UserConv>> userConvs = new HashMap<>();
    final HashMap<String, HashSet<String>> readBy = new HashMap<>();
    private final AtomicLong ids = new AtomicLong();
    private long lastTime;

    static DPSError error(int code, String reason) {
        return new DPSError(code, reason, reason);
    }

    synchronized long now() {
        long t = System.currentTimeMillis();
        lastTime = t > lastTime ? t : lastTime + 1;
        return lastTime;
    }

    String nextId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    UserConv userConv(String uid, String cid) {
        return userConvs.computeIfAbsent(uid, u -> new LinkedHashMap<>()).computeIfAbsent(cid, c -> new UserConv());
    }

    UserConv findUserConv(String uid, String cid) {
        Map<String, UserConv> map = userConvs.get(uid);
        return map == null ? null : map.get(cid);
    }

    /**
     * The conversation with these two users, made on first use; the id is the same for both:
     * "cid|appId|1|uid|uid", the two uids in sorted order.
     */
    Conv singleConv(String appId, String a, String b) {
        ArrayList<String> pair = new ArrayList<>();
        pair.add(a);
        pair.add(b);
        Collections.sort(pair);
        String cid = "cid|" + appId + "|1|" + pair.get(0) + "|" + pair.get(1);
        Conv conv = convs.get(cid);
        if (conv == null) {
            conv = new Conv();
            conv.cid = cid;
            conv.type = AIMConvType.CONV_TYPE_SINGLE;
            conv.members.addAll(pair);
            conv.createdAt = conv.modifyTime = now();
            convs.put(cid, conv);
        }
        return conv;
    }

    /** What one user sees of a conversation. */
    AIMPubConversation view(String uid, Conv conv) {
        UserConv state = userConv(uid, conv.cid);
        AIMPubConversation c = new AIMPubConversation();
        c.appCid = conv.cid;
        c.type = conv.type;
        c.status = state.hidden ? AIMConvStatus.CONV_STATUS_HIDE : AIMConvStatus.CONV_STATUS_NORMAL;
        c.userids = new ArrayList<>(conv.members);
        c.title = conv.title;
        c.icon = conv.icon;
        c.ownerUid = conv.owner;
        c.silencedStatus = conv.silenced.contains(uid)
                ? AIMGroupSilencedStatus.GROUP_SILENCED_STATUS_IN_BLACKLIST : AIMGroupSilencedStatus.GROUP_SILENCED_STATUS_NORMAL;
        c.memberCount = conv.members.size();
        c.createdAt = conv.createdAt;
        c.modifyTime = conv.modifyTime;
        c.redPoint = state.redPoint;
        c.draft = state.draft;
        c.topRank = state.topRank;
        c.muteNotification = state.mute;
        c.extension = new HashMap<>(conv.extension);
        c.localExtension = new HashMap<>(state.localExtension);
        List<AIMPubMessage> visible = visibleMessages(uid, conv);
        c.hasLastMsg = !visible.isEmpty();
        c.lastMsg = visible.isEmpty() ? noMessage(conv.cid) : view(uid, visible.get(visible.size() - 1));
        return c;
    }

    /** As the SDK reports a conversation without messages: an empty record, hasLastMsg false. */
    private static AIMPubMessage noMessage(String cid) {
        AIMPubMessage none = new AIMPubMessage();
        none.appCid = cid;
        none.content = new AIMPubMsgContent();
        none.extension = new HashMap<>();
        none.localExtension = new HashMap<>();
        return none;
    }

    ArrayList<AIMPubMessage> visibleMessages(String uid, Conv conv) {
        UserConv state = userConv(uid, conv.cid);
        ArrayList<AIMPubMessage> out = new ArrayList<>();
        for (AIMPubMessage m : conv.messages) {
            if (m.createdAt > state.clearedAt && !state.deletedMids.contains(m.mid)) out.add(m);
        }
        return out;
    }

    /** What one user sees of a message: whether that user read it, and how many have not. */
    AIMPubMessage view(String uid, AIMPubMessage m) {
        HashSet<String> readers = readBy.get(m.mid);
        int unread = 0;
        if (m.receivers != null) {
            for (String r : m.receivers) {
                if (readers == null || !readers.contains(r)) unread++;
            }
        }
        boolean isRead = uid.equals(m.sender) || (readers != null && readers.contains(uid));
        return new AIMPubMessage(m.appCid, m.mid, m.localid, m.sender, m.senderTag, m.createdAt, unread,
                m.receiverCount, m.receivers, isRead, m.extension, m.localExtension, m.userExtension, m.content,
                m.status, m.isDelete, m.isRecall, m.isDisableRead, m.isLocal, m.bizInfo, m.displayStyle,
                m.recallFeature);
    }

    AIMPubMessage findMessage(Conv conv, String mid) {
        for (AIMPubMessage m : conv.messages) {
            if (m.mid.equals(mid) || (m.localid != null && m.localid.equals(mid))) return m;
        }
        return null;
    }

    /** Conversations of this user that are not hidden: pinned first, then the latest first. */
    ArrayList<AIMPubConversation> list(String uid) {
        ArrayList<AIMPubConversation> out = new ArrayList<>();
        Map<String, UserConv> mine = userConvs.get(uid);
        if (mine == null) return out;
        for (Map.Entry<String, UserConv> e : mine.entrySet()) {
            Conv conv = convs.get(e.getKey());
            if (conv != null && !e.getValue().hidden) out.add(view(uid, conv));
        }
        out.sort((x, y) -> x.topRank != y.topRank ? Long.compare(y.topRank, x.topRank)
                : Long.compare(y.modifyTime, x.modifyTime));
        return out;
    }
}
