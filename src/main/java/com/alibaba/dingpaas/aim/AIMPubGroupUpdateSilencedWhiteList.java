/*
 * Holds the arguments for adding members to, or removing them from, a group conversation's silence
 * whitelist: the conversation id and the affected members. It only carries data, with public
 * fields, getters, no setters and no checks.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 添加禁言人员白名单/删除禁言人员白名单 参数
 */
public final class AIMPubGroupUpdateSilencedWhiteList implements Serializable {
    private static final long serialVersionUID = 7357416682902491195L;

    //会话 id
    public String appCid;
    //添加/删除的成员列表
    public ArrayList<AIMPubGroupUserInfo> members;

    public AIMPubGroupUpdateSilencedWhiteList(
            String appCid,
            ArrayList<AIMPubGroupUserInfo> members) {

        this.appCid = appCid;
        // The caller's list is stored by reference, not copied, so later changes to that list show
        // up here.
        this.members = members;
    }

    public AIMPubGroupUpdateSilencedWhiteList() {
    }


    public String getAppCid() {
        return appCid;
    }

    public ArrayList<AIMPubGroupUserInfo> getMembers() {
        return members;
    }

    @Override
    public String toString() {
        return "AIMPubGroupUpdateSilencedWhiteList{" +
        "appCid=" + appCid +
        ",members=" + members +
        "}";
    }
}
