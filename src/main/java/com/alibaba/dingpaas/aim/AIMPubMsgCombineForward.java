/*
 * Describes one forwarded record inside a combined-forward message: its sender, conversation and
 * message ids, creation time, inner combined content and a string-map extension. Lists of these
 * form AIMPubMsgCombineForwardContent, which AIMPubMsgContent carries as its combined-forward
 * payload.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 合并转发 参数
 */
public final class AIMPubMsgCombineForward implements Serializable {
    private static final long serialVersionUID = -8564785139015783239L;

    //发送者
    public String sender;
    //会话 CID
    public String appCid;
    //消息 ID
    public String mid;
    //消息（聊天记录）创建时间戳
    public long createdAt = 0L;
    //合并的内容
    public AIMPubMsgInnerCombineContent combineContent;
    //扩展字段
    public HashMap<String,String> extension;

    public AIMPubMsgCombineForward(
            String sender,
            String appCid,
            String mid,
            long createdAt,
            AIMPubMsgInnerCombineContent combineContent,
            HashMap<String, String> extension) {

        this.sender = sender;
        this.appCid = appCid;
        this.mid = mid;
        this.createdAt = createdAt;
        this.combineContent = combineContent;
        // The extension map is shared by reference with the caller.
        this.extension = extension;
    }

    public AIMPubMsgCombineForward() {
        // Sets createdAt to 0, the same value the field initializer gives; AIMPubMessage and
        // AIMPubLiteMessage default to -1 instead, so code treating -1 as no timestamp sees 0
        // here.
        this.createdAt = 0L;
    }


    public String getAppCid() {
        return appCid;
    }

    public AIMPubMsgInnerCombineContent getCombineContent() {
        return combineContent;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    public String getMid() {
        return mid;
    }

    public String getSender() {
        return sender;
    }

    @Override
    public String toString() {
        return "AIMPubMsgCombineForward{" +
        "sender=" + sender +
        ",appCid=" + appCid +
        ",mid=" + mid +
        ",createdAt=" + createdAt +
        ",combineContent=" + combineContent +
        ",extension=" + extension +
        "}";
    }
}
