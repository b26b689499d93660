/*
 * Callback that receives members through a single onSuccess call, or an error, with no separate
 * refresh entry point.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;

public interface AIMPubGroupListLocalMemberListener {
    void onSuccess(ArrayList<AIMPubGroupMember> members);
    void onFailure(DPSError error);
}
