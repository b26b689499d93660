/*
 * Holds the arguments for updating a message's biz info: the conversation id and local message id
 * that locate the message, how the update is applied, and the new AIMMsgBizInfo.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
 * 更新消息扩展字段的参数
 */
public final class AIMPubMsgBizUpdateInfo implements Serializable {
    private static final long serialVersionUID = -1132844454231668552L;

    //会话 id
    public String appCid;
    //消息 local id
    public String localid;
    //更新模式
    public AIMMsgUpdateMode updateMode = AIMMsgUpdateMode.UPDATE_ALL;
    //更新内容
    public AIMMsgBizInfo bizInfo;

    public AIMPubMsgBizUpdateInfo(
            String appCid,
            String localid,
            AIMMsgUpdateMode updateMode,
            AIMMsgBizInfo bizInfo) {

        this.appCid = appCid;
        this.localid = localid;
        // A null mode keeps UPDATE_ALL, so this constructor never leaves updateMode null.
        if (updateMode != null) {
            this.updateMode = updateMode;
        }
        // The biz info object is stored by reference.
        this.bizInfo = bizInfo;
    }

    /**
     * Fields start null except updateMode, which starts as UPDATE_ALL.
     */
    public AIMPubMsgBizUpdateInfo() {
    }


    public String getAppCid() {
        return appCid;
    }

    public AIMMsgBizInfo getBizInfo() {
        return bizInfo;
    }

    public String getLocalid() {
        return localid;
    }

    public AIMMsgUpdateMode getUpdateMode() {
        return updateMode;
    }

    @Override
    public String toString() {
        return "AIMPubMsgBizUpdateInfo{" +
        "appCid=" + appCid +
        ",localid=" + localid +
        ",updateMode=" + updateMode +
        ",bizInfo=" + bizInfo +
        "}";
    }
}
