/*
 * Represents a full chat message: its ids, sender, timing, read and receiver counts, three
 * separate string-map extensions, content, send status, delete, recall, read-disable and local
 * flags, plus biz, display and recall data. It is handed in lists to AIMPubMsgChangeListener,
 * passed to the get-message and combine-forward listeners, and wrapped in
 * AIMPubMsgHookPreSendMsgResult. Field initializers give the no-arg defaults; the full constructor
 * overwrites each one except where status or displayStyle is null. As a Serializable type it
 * serializes only if every object held in its fields is serializable too.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息 参数
 */
public final class AIMPubMessage implements Serializable {
    private static final long serialVersionUID = 1313219690337906287L;

    //会话id
    public String appCid;
    //消息id
    public String mid;
    //消息local id
    public String localid;
    //消息发送者
    public String sender;
    //消息发送设备端标识
    public long senderTag = 0L;
    //消息创建时间戳
    public long createdAt = -1L;
    //消息msg的未读人数
    public int unreadCount = -1;
    //消息的接收人数
    public int receiverCount = -1;
    //消息接收人列表
    public ArrayList<String> receivers;
    //消息是否已读
    public boolean isRead = false;
    //消息的扩展字段
    public HashMap<String,String> extension;
    //消息的本地扩展字段
    public HashMap<String,String> localExtension;
    //消息的用户自定义扩展字段
    public HashMap<String,String> userExtension;
    //消息内容,消息的详细内容
    public AIMPubMsgContent content;
    //消息的发送状态
    public AIMMsgSendStatus status = AIMMsgSendStatus.SEND_STATUS_UNKNOWN;
    //消息是否被删除
    public boolean isDelete = false;
    //消息是否被撤回
    public boolean isRecall = false;
    //消息是否禁读
    public boolean isDisableRead = false;
    //消息是否是本地消息
    public boolean isLocal = false;
    //业务扩展信息
    public AIMMsgBizInfo bizInfo;
    //消息内容的显示方式
    public AIMMsgDisplayStyle displayStyle = AIMMsgDisplayStyle.DISPLAY_STYLE_USER;
    //可撤回特性的信息
    public AIMPubMsgRecallFeature recallFeature;

    /**
     * Every primitive argument replaces its default outright, so passing 0 for createdAt or
     * unreadCount stores 0, not -1; only the two enum arguments fall back to their defaults when
     * null.
     */
    public AIMPubMessage(
            String appCid,
            String mid,
            String localid,
            String sender,
            long senderTag,
            long createdAt,
            int unreadCount,
            int receiverCount,
            ArrayList<String> receivers,
            boolean isRead,
            HashMap<String, String> extension,
            HashMap<String, String> localExtension,
            HashMap<String, String> userExtension,
            AIMPubMsgContent content,
            AIMMsgSendStatus status,
            boolean isDelete,
            boolean isRecall,
            boolean isDisableRead,
            boolean isLocal,
            AIMMsgBizInfo bizInfo,
            AIMMsgDisplayStyle displayStyle,
            AIMPubMsgRecallFeature recallFeature) {

        this.appCid = appCid;
        this.mid = mid;
        this.localid = localid;
        this.sender = sender;
        this.senderTag = senderTag;
        this.createdAt = createdAt;
        this.unreadCount = unreadCount;
        this.receiverCount = receiverCount;
        // The receiver list and the three extension maps are stored by reference, so caller and
        // message share them.
        this.receivers = receivers;
        this.isRead = isRead;
        this.extension = extension;
        this.localExtension = localExtension;
        this.userExtension = userExtension;
        this.content = content;
        // A null status keeps SEND_STATUS_UNKNOWN, so this constructor never leaves status null.
        if (status != null) {
            this.status = status;
        }
        this.isDelete = isDelete;
        this.isRecall = isRecall;
        this.isDisableRead = isDisableRead;
        this.isLocal = isLocal;
        this.bizInfo = bizInfo;
        // Same rule as status: a null style leaves DISPLAY_STYLE_USER in place.
        if (displayStyle != null) {
            this.displayStyle = displayStyle;
        }
        this.recallFeature = recallFeature;
    }

    /**
     * Leaves the initializer defaults: senderTag 0, createdAt, unreadCount and receiverCount -1,
     * every flag false, status SEND_STATUS_UNKNOWN, style DISPLAY_STYLE_USER, and every object
     * field null.
     */
    public AIMPubMessage() {
    }


    public String getAppCid() {
        return appCid;
    }

    public AIMMsgBizInfo getBizInfo() {
        return bizInfo;
    }

    public AIMPubMsgContent getContent() {
        return content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public AIMMsgDisplayStyle getDisplayStyle() {
        return displayStyle;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    /**
     * Boolean getters keep the field names, so isDelete is read through getIsDelete rather than
     * isDelete().
     */
    public boolean getIsDelete() {
        return isDelete;
    }

    public boolean getIsDisableRead() {
        return isDisableRead;
    }

    public boolean getIsLocal() {
        return isLocal;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public boolean getIsRecall() {
        return isRecall;
    }

    public HashMap<String, String> getLocalExtension() {
        return localExtension;
    }

    public String getLocalid() {
        return localid;
    }

    public String getMid() {
        return mid;
    }

    public AIMPubMsgRecallFeature getRecallFeature() {
        return recallFeature;
    }

    /**
     * Returns -1 for a message built with the no-arg constructor whose count was never assigned.
     */
    public int getReceiverCount() {
        return receiverCount;
    }

    public ArrayList<String> getReceivers() {
        return receivers;
    }

    public String getSender() {
        return sender;
    }

    public long getSenderTag() {
        return senderTag;
    }

    public AIMMsgSendStatus getStatus() {
        return status;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public HashMap<String, String> getUserExtension() {
        return userExtension;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order; content expands through
        // AIMPubMsgContent.toString and its nested content objects, so the text can be long.
        return "AIMPubMessage{" +
        "appCid=" + appCid +
        ",mid=" + mid +
        ",localid=" + localid +
        ",sender=" + sender +
        ",senderTag=" + senderTag +
        ",createdAt=" + createdAt +
        ",unreadCount=" + unreadCount +
        ",receiverCount=" + receiverCount +
        ",receivers=" + receivers +
        ",isRead=" + isRead +
        ",extension=" + extension +
        ",localExtension=" + localExtension +
        ",userExtension=" + userExtension +
        ",content=" + content +
        ",status=" + status +
        ",isDelete=" + isDelete +
        ",isRecall=" + isRecall +
        ",isDisableRead=" + isDisableRead +
        ",isLocal=" + isLocal +
        ",bizInfo=" + bizInfo +
        ",displayStyle=" + displayStyle +
        ",recallFeature=" + recallFeature +
        "}";
    }
}
