/*
 * Holds a message's payload: contentType names the kind, and separate fields hold text, image,
 * audio, video, geo, custom, struct, file, reply and combined-forward content. The class does not
 * check which content fields are set or whether they match contentType. AIMPubMessage and
 * AIMPubLiteMessage each carry one of these.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
 * 消息内容 参数
 */
public final class AIMPubMsgContent implements Serializable {
    private static final long serialVersionUID = -7281134843562767964L;

    //消息内容类型
    public AIMMsgContentType contentType = AIMMsgContentType.CONTENT_TYPE_UNKNOW;
    //文本内容
    public AIMPubMsgTextContent textContent;
    //图片内容
    public AIMMsgImageContent imageContent;
    //语音内容
    public AIMMsgAudioContent audioContent;
    //视频内容
    public AIMMsgVideoContent videoContent;
    //地理位置内容
    public AIMMsgGeoContent geoContent;
    //自定义内容
    public AIMMsgCustomContent customContent;
    //消息动态卡片内容
    public AIMPubMsgStructContent structContent;
    //文件内容
    public AIMMsgFileContent fileContent;
    //回复内容
    public AIMPubMsgReplyContent replyContent;
    //合并转发内容
    public AIMPubMsgCombineForwardContent combineForwardContent;

    /**
     * All ten content arguments are stored as given, so several can be non-null at once; only
     * contentType is guarded against null.
     */
    public AIMPubMsgContent(
            AIMMsgContentType contentType,
            AIMPubMsgTextContent textContent,
            AIMMsgImageContent imageContent,
            AIMMsgAudioContent audioContent,
            AIMMsgVideoContent videoContent,
            AIMMsgGeoContent geoContent,
            AIMMsgCustomContent customContent,
            AIMPubMsgStructContent structContent,
            AIMMsgFileContent fileContent,
            AIMPubMsgReplyContent replyContent,
            AIMPubMsgCombineForwardContent combineForwardContent) {

        // A null type keeps CONTENT_TYPE_UNKNOW, so this constructor never leaves contentType
        // null.
        if (contentType != null) {
            this.contentType = contentType;
        }
        this.textContent = textContent;
        this.imageContent = imageContent;
        this.audioContent = audioContent;
        this.videoContent = videoContent;
        this.geoContent = geoContent;
        this.customContent = customContent;
        this.structContent = structContent;
        this.fileContent = fileContent;
        this.replyContent = replyContent;
        this.combineForwardContent = combineForwardContent;
    }

    /**
     * Starts with type CONTENT_TYPE_UNKNOW and every content field null.
     */
    public AIMPubMsgContent() {
    }


    public AIMMsgAudioContent getAudioContent() {
        return audioContent;
    }

    public AIMPubMsgCombineForwardContent getCombineForwardContent() {
        return combineForwardContent;
    }

    /**
     * Returns CONTENT_TYPE_UNKNOW unless a type was passed in or assigned.
     */
    public AIMMsgContentType getContentType() {
        return contentType;
    }

    public AIMMsgCustomContent getCustomContent() {
        return customContent;
    }

    public AIMMsgFileContent getFileContent() {
        return fileContent;
    }

    public AIMMsgGeoContent getGeoContent() {
        return geoContent;
    }

    public AIMMsgImageContent getImageContent() {
        return imageContent;
    }

    public AIMPubMsgReplyContent getReplyContent() {
        return replyContent;
    }

    public AIMPubMsgStructContent getStructContent() {
        return structContent;
    }

    public AIMPubMsgTextContent getTextContent() {
        return textContent;
    }

    public AIMMsgVideoContent getVideoContent() {
        return videoContent;
    }

    @Override
    public String toString() {
        // Prints the type and all ten content fields, null ones as null; nested content is
        // expanded by each object's toString, so combined-forward content prints its whole list of
        // forwarded records.
        return "AIMPubMsgContent{" +
        "contentType=" + contentType +
        ",textContent=" + textContent +
        ",imageContent=" + imageContent +
        ",audioContent=" + audioContent +
        ",videoContent=" + videoContent +
        ",geoContent=" + geoContent +
        ",customContent=" + customContent +
        ",structContent=" + structContent +
        ",fileContent=" + fileContent +
        ",replyContent=" + replyContent +
        ",combineForwardContent=" + combineForwardContent +
        "}";
    }
}
