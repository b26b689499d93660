/*
 * Describes one group member by user id, nickname and a free-form string map of extension values;
 * lists of these are what the silence-whitelist update carries.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 成员信息 参数
 */
public final class AIMPubGroupUserInfo implements Serializable {
    private static final long serialVersionUID = -3809814167645171976L;

    //用户 id
    public String uid;
    //用户昵称
    public String nickName;
    //扩展字段
    public HashMap<String,String> extension;

    public AIMPubGroupUserInfo(
            String uid,
            String nickName,
            HashMap<String, String> extension) {

        this.uid = uid;
        this.nickName = nickName;
        // The map is kept by reference, not copied, so the caller and this object share it.
        this.extension = extension;
    }

    public AIMPubGroupUserInfo() {
    }


    public HashMap<String, String> getExtension() {
        return extension;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        // A null map prints as null; otherwise HashMap's own text form is used.
        return "AIMPubGroupUserInfo{" +
        "uid=" + uid +
        ",nickName=" + nickName +
        ",extension=" + extension +
        "}";
    }
}
