/*
 * Callback with separate entry points for a local member list, a refreshed member list and a
 * failure error.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

public interface AIMPubGroupListAllMemberListener {
    void onLocal(ArrayList<AIMPubGroupMember> members);
    void onRefresh(ArrayList<AIMPubGroupMember> members);
    void onFailure(DPSError error);
}
