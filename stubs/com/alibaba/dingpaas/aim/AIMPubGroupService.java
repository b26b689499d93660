// Stand-in for the DingTalk PaaS IM SDK (aim), which no registry serves: the group service of the
// in-process engine, over AIMLocalStore: the members of a group conversation and group listeners.
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSPubEngine;

import java.util.ArrayList;

public final class AIMPubGroupService {
    private final AIMLocalModule module;
    private final AIMLocalStore store = AIMLocalStore.INSTANCE;

    AIMPubGroupService(AIMLocalModule module) {
        this.module = module;
    }

    public void addGroupChangeListener(AIMPubGroupChangeListener listener) {
        if (listener != null) module.groupChangeListeners.addIfAbsent(listener);
    }

    public void removeGroupChangeListener(AIMPubGroupChangeListener listener) {
        module.groupChangeListeners.remove(listener);
    }

    public void addGroupMemberChangeListener(AIMPubGroupMemberChangeListener listener) {
        if (listener != null) module.memberChangeListeners.addIfAbsent(listener);
    }

    public void removeGroupMemberChangeListener(AIMPubGroupMemberChangeListener listener) {
        module.memberChangeListeners.remove(listener);
    }

    /** A page of the members, in the order they joined. */
    public void listLocalMembers(String cid, long offset, long count, AIMPubGroupListLocalMemberListener listener) {
        DPSPubEngine.post(() -> {
            ArrayList<AIMPubGroupMember> all = members(cid);
            if (all == null) {
                listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_NOT_FOUND, "group not found: " + cid));
                return;
            }
            int from = (int) Math.min(Math.max(offset, 0), all.size());
            int to = (int) Math.min(from + Math.max(count, 0), all.size());
            listener.onSuccess(new ArrayList<>(all.subList(from, to)));
        });
    }

    public void listAllMembers(String cid, AIMPubGroupListAllMemberListener listener) {
        DPSPubEngine.post(() -> {
            ArrayList<AIMPubGroupMember> all = members(cid);
            if (all == null) {
                listener.onFailure(AIMLocalStore.error(AIMLocalStore.ERR_NOT_FOUND, "group not found: " + cid));
                return;
            }
            listener.onLocal(all);
            listener.onRefresh(all);
        });
    }

    private ArrayList<AIMPubGroupMember> members(String cid) {
        synchronized (store) {
            AIMLocalStore.Conv conv = cid == null ? null : store.convs.get(cid);
            if (conv == null || conv.type != AIMConvType.CONV_TYPE_GROUP || !conv.members.contains(module.uid)) return null;
            ArrayList<AIMPubGroupMember> out = new ArrayList<>();
            for (String uid : conv.members) {
                AIMGroupMemberRoleType type = uid.equals(conv.owner)
                        ? AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_OWNER : AIMGroupMemberRoleType.GROUP_MEMBER_ROLE_TYPE_NORMAL;
                AIMGroupMemberRole role = new AIMGroupMemberRole();
                role.role = type;
                out.add(new AIMPubGroupMember(cid, uid, role, conv.createdAt, conv.groupNicks.get(uid), new java.util.HashMap<>()));
            }
            return out;
        }
    }
}
