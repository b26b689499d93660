/*
 * Receives member lists split into updated, added and removed batches. It declares no failure
 * callback.
 */
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

public interface AIMPubGroupMemberChangeListener {
    void onUpdatedMembers(ArrayList<AIMPubGroupMember> groupMembers);
    void onAddedMembers(ArrayList<AIMPubGroupMember> groupMembers);
    void onRemovedMembers(ArrayList<AIMPubGroupMember> groupMembers);
}
