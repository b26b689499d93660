/*
 * Describes the message that a reply quotes: its id, sender, content type, recall state, raw
 * content string and how often it has been quoted. fastjson maps fields by the annotated names, so
 * the boolean isReplyMsgRecall comes from the JSON key replyMsgDeleteStatus. getDataObject parses
 * the raw content string into a class the caller chooses and caches the result in a transient
 * field. That field is not serialized, not parcelled and not compared. As in the other message
 * entities, each method yields to a hot-fix dispatch when one is registered for its id.
 */
package com.gallafen.gcmall.imsdk.common.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Objects;

/**
 * 回复消息message
 */
@Keep
public class ReplyInfo implements Parcelable {
    // 热修复框架按名称注入
    private static transient ISurgeon $surgeonFlag;

    public ReplyInfo() {}

    /**
     * 被回复消息message的内容
     */
    @JSONField(name = "replyMessageData")
    public String replyMessageData;

    /**
     * 被回复消息的消息类型
     */
    @JSONField(name = "replyMessageContentType")
    public String replyMessageContentType;


    /**
     * 被回复消息id
     */
    @JSONField(name = "replyMessageId")
    public String replyMessageId;


    /**
     * 被回复消息是否已撤回
     */
    @JSONField(name = "replyMsgDeleteStatus")
    public boolean isReplyMsgRecall;

    /**
     * 被回复消息的发送者
     */
    @JSONField(name = "replyMsgSender")
    public String replyMsgSender;

    /**
     * 被引用次数
     */
    @JSONField(name = "repliedCount")
    public int repliedCount;

    /**
     * Cache for the last non-null parse of replyMessageData. It is excluded from JSON, from the
     * parcel, and from equals and hashCode, so two equal objects may hold different cached values.
     */
    @JSONField(serialize = false, deserialize = false)
    private transient Object dataObject;


    /**
     * Compares every field except the parse cache; hashCode uses the same six fields, so equal
     * objects keep equal hashes.
     */
    @Override
    public boolean equals(Object o) {
        if (InstrumentAPI.support($surgeonFlag, "1671650485")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("1671650485", new Object[]{this, o});
        }

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReplyInfo that = (ReplyInfo) o;
        return repliedCount == that.repliedCount &&
                isReplyMsgRecall == that.isReplyMsgRecall &&
                Objects.equals(replyMessageId, that.replyMessageId) &&
                Objects.equals(replyMessageData, that.replyMessageData)&&
                Objects.equals(replyMsgSender, that.replyMsgSender)&&
                Objects.equals(replyMessageContentType, that.replyMessageContentType);
    }

    /**
     * Returns the cached object when it is an instance of classTag; otherwise it parses
     * replyMessageData into that class with fastjson. Only a non-null result replaces the cache,
     * and a null result is returned as is. Calling with class A, then B, then A (unrelated
     * classes) parses three times, because each call evicts the other class's object. Reassigning
     * replyMessageData does not clear the cache, so a matching cached object is still returned
     * afterwards.
     */
    @JSONField(serialize = false, deserialize = false)
    public <T> T getDataObject(Class<T> classTag) {
        if (InstrumentAPI.support($surgeonFlag, "163024332")) {
            return (T) $surgeonFlag.surgeon$dispatch("163024332", new Object[]{this, classTag});
        }
        if (dataObject != null && classTag.isInstance(dataObject)) {
            return (T) dataObject;
        }
        T object = JSON.parseObject(replyMessageData, classTag);
        if (object != null) {
            dataObject = object;
        }
        return object;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "102454473")) {
            $surgeonFlag.surgeon$dispatch("102454473", new Object[]{this, dest,Integer.valueOf(flags)});
            return;
        }
        // Parcel order is repliedCount, the recall flag as one byte (1 for true, 0 for false),
        // then id, content, content type and sender; the Parcel constructor reads in the same
        // order.
        dest.writeInt(this.repliedCount);
        dest.writeByte((byte) (this.isReplyMsgRecall ? 1 : 0));
        dest.writeString(this.replyMessageId);
        dest.writeString(this.replyMessageData);
        dest.writeString(this.replyMessageContentType);
        dest.writeString(this.replyMsgSender);

    }

    /**
     * Reads back in writeToParcel's order, and any non-zero byte counts as recalled. The parse
     * cache starts empty here, so the first getDataObject call after unparcelling parses again.
     */
    protected ReplyInfo(Parcel in) {
        this.repliedCount = in.readInt();
        this.isReplyMsgRecall = in.readByte() != 0;
        this.replyMessageId = in.readString();
        this.replyMessageData = in.readString();
        this.replyMessageContentType = in.readString();
        this.replyMsgSender = in.readString();

    }

    /**
     * Framework entry point that rebuilds a ReplyInfo from a Parcel or allocates an array of the
     * requested size.
     */
    public static final Creator<ReplyInfo> CREATOR = new Creator<ReplyInfo>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public ReplyInfo createFromParcel(Parcel source) {
            if (InstrumentAPI.support($surgeonFlag, "-1030815647")) {
                return (ReplyInfo) $surgeonFlag.surgeon$dispatch("-1030815647", new Object[]{this, source});
            }
            return new ReplyInfo(source);
        }

        @Override
        public ReplyInfo[] newArray(int size) {
            if (InstrumentAPI.support($surgeonFlag, "1632983258")) {
                return (ReplyInfo[]) $surgeonFlag.surgeon$dispatch("1632983258", new Object[]{this, Integer.valueOf(size)});
            }
            return new ReplyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-627262398")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-627262398", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public int hashCode() {
        if (InstrumentAPI.support($surgeonFlag, "60906092")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("60906092", new Object[]{this})).intValue();
        }
        return Objects.hash(this.repliedCount, this.isReplyMsgRecall, this.replyMessageId, this.replyMessageData, this.replyMessageContentType,this.replyMsgSender);
    }
}
