/*
 * Holds a one-to-one chat message in a lighter form: conversation id, server message id, local id,
 * content and creation time, without the status, read and extension data that AIMPubMessage
 * carries.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
 * 单聊离线的消息内容 参数
 */
public final class AIMPubLiteMessage implements Serializable {
    private static final long serialVersionUID = -1808040551693069124L;

    //会话CID
    public String appCid;
    //消息ID
    public String mid;
    //消息local id
    public String localid;
    //消息内容,消息的详细内容
    public AIMPubMsgContent content;
    //消息创建时间戳
    public long createdAt;

    public AIMPubLiteMessage(
            String appCid,
            String mid,
            String localid,
            AIMPubMsgContent content,
            long createdAt) {

        this.appCid = appCid;
        this.mid = mid;
        this.localid = localid;
        this.content = content;
        this.createdAt = createdAt;
    }

    public AIMPubLiteMessage() {
        // The default timestamp of -1 rather than Java's 0 matches AIMPubMessage; the full
        // constructor instead stores whatever it is given, including 0.
        this.createdAt = -1L;
    }


    public String getAppCid() {
        return appCid;
    }

    public AIMPubMsgContent getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getLocalid() {
        return localid;
    }

    public String getMid() {
        return mid;
    }

    @Override
    public String toString() {
        // Content is expanded through AIMPubMsgContent's own toString.
        return "AIMPubLiteMessage{" +
        "appCid=" + appCid +
        ",mid=" + mid +
        ",localid=" + localid +
        ",content=" + content +
        ",createdAt=" + createdAt +
        "}";
    }
}
