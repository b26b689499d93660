/*
 * Callback that receives a list of members after a role update, or an error.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

public interface AIMPubGroupMemberRoleUpdateListener {
    void onSuccess(ArrayList<AIMPubGroupMember> member);
    void onFailure(DPSError error);
}
