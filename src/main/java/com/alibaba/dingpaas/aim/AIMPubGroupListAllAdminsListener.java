/*
 * Callback that receives either the group's admin member list or the error from the listing.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

public interface AIMPubGroupListAllAdminsListener {
    void onSuccess(ArrayList<AIMPubGroupMember> admins);
    void onFailure(DPSError error);
}
