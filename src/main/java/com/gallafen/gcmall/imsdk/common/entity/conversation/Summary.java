/*
 * Holds a conversation's summary: its last message plus five unread markers, each a pair of a
 * local message id and a send time (last unread, last unread @me, last unread @all, newest unread
 * @me, newest unread @all). Instances travel between Android components as a Parcelable, with
 * writeToParcel and the Parcel constructor mirroring each other field by field. The JSON form
 * carries only the id and time pairs, because lastMessage is excluded from fastjson. Equality and
 * hashing cover every field, while toString leaves out lastMessage.
 */
package com.gallafen.gcmall.imsdk.common.entity.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.gallafen.gcmall.imsdk.common.entity.message.MessageInfo;

import java.util.Objects;

/**
 * @description 会话的摘要信息，包括最后一条消息及各类未读消息的摘要
 */
@Keep
public class Summary implements Parcelable {
    /**
     * fastjson neither writes nor reads this field, so a JSON round trip yields null here. It
     * still goes through the Parcel and counts in equals and hashCode.
     */
    @JSONField(deserialize = false, serialize = false)
    public MessageInfo lastMessage;

    /**
     * Unset ids start as "" and unset times as 0, so a freshly built summary never holds a null id
     * unless one is assigned or read back from a Parcel.
     */
    public String lastUnreadMsgLocalId = "";
    public long lastUnreadMsgSendTime = 0;

    public String lastUnreadAtMeMsgLocalId = "";
    public long lastUnreadAtMeMsgSendTime = 0;

    public String lastUnreadAtAllMsgLocalId = "";
    public long lastUnreadAtAllMsgSendTime = 0;

    public String newestUnreadAtMeMsgLocalId = "";
    public long newestUnreadAtMeMsgSendTime = 0;

    public String newestUnreadAtAllMsgLocalId = "";
    /**
     * This time belongs with newestUnreadAtAllMsgLocalId just above, even though its name orders
     * the words differently.
     */
    public long newestUnreadMsgAtAllSendTime = 0;

    /**
     * A public no-arg constructor lets fastjson create instances when deserializing.
     */
    public Summary(){}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Summary summary = (Summary) o;
        // Every field is compared, the same set hashCode uses, so equal summaries hash alike.
        // Objects.equals lets a null id match only another null id.
        return lastUnreadMsgSendTime == summary.lastUnreadMsgSendTime &&
                lastUnreadAtMeMsgSendTime == summary.lastUnreadAtMeMsgSendTime &&
                lastUnreadAtAllMsgSendTime == summary.lastUnreadAtAllMsgSendTime &&
                newestUnreadAtMeMsgSendTime == summary.newestUnreadAtMeMsgSendTime &&
                newestUnreadMsgAtAllSendTime == summary.newestUnreadMsgAtAllSendTime &&
                Objects.equals(lastMessage, summary.lastMessage) &&
                Objects.equals(lastUnreadMsgLocalId, summary.lastUnreadMsgLocalId) &&
                Objects.equals(lastUnreadAtMeMsgLocalId, summary.lastUnreadAtMeMsgLocalId) &&
                Objects.equals(lastUnreadAtAllMsgLocalId, summary.lastUnreadAtAllMsgLocalId) &&
                Objects.equals(newestUnreadAtMeMsgLocalId,
                        summary.newestUnreadAtMeMsgLocalId) && Objects.equals(
                newestUnreadAtAllMsgLocalId, summary.newestUnreadAtAllMsgLocalId);
    }

    @Override
    public int describeContents() {
        // Nothing here writes file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel layout, and the Parcel constructor must read in exactly
        // this sequence. A new field has to be added at the same position in both places, or every
        // later value is read into the wrong field.
        dest.writeParcelable(this.lastMessage, flags);
        dest.writeString(this.lastUnreadMsgLocalId);
        dest.writeLong(this.lastUnreadMsgSendTime);
        dest.writeString(this.lastUnreadAtMeMsgLocalId);
        dest.writeLong(this.lastUnreadAtMeMsgSendTime);
        dest.writeString(this.lastUnreadAtAllMsgLocalId);
        dest.writeLong(this.lastUnreadAtAllMsgSendTime);
        dest.writeString(this.newestUnreadAtMeMsgLocalId);
        dest.writeLong(this.newestUnreadAtMeMsgSendTime);
        dest.writeString(this.newestUnreadAtAllMsgLocalId);
        dest.writeLong(this.newestUnreadMsgAtAllSendTime);
    }

    /**
     * Android rebuilds a Summary from a Parcel through this static CREATOR, which delegates to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<Summary> CREATOR = new Parcelable.Creator<Summary>() {
        @Override
        public Summary createFromParcel(Parcel source) {
            return new Summary(source);
        }

        @Override
        public Summary[] newArray(int size) {
            return new Summary[size];
        }
    };

    protected Summary(Parcel in) {
        // Passing MessageInfo's class loader lets readParcelable find MessageInfo's CREATOR. If
        // null was written, null comes back.
        this.lastMessage = in.readParcelable(MessageInfo.class.getClassLoader());
        // readString returns null when null was written, so the "" default does not survive a
        // Parcel round trip of a null id.
        this.lastUnreadMsgLocalId = in.readString();
        this.lastUnreadMsgSendTime = in.readLong();
        this.lastUnreadAtMeMsgLocalId = in.readString();
        this.lastUnreadAtMeMsgSendTime = in.readLong();
        this.lastUnreadAtAllMsgLocalId = in.readString();
        this.lastUnreadAtAllMsgSendTime = in.readLong();
        this.newestUnreadAtMeMsgLocalId = in.readString();
        this.newestUnreadAtMeMsgSendTime = in.readLong();
        this.newestUnreadAtAllMsgLocalId = in.readString();
        this.newestUnreadMsgAtAllSendTime = in.readLong();
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the longs and hashes the same eleven fields that equals compares.
        return Objects.hash(lastMessage, lastUnreadMsgLocalId,
                lastUnreadMsgSendTime,
                lastUnreadAtMeMsgLocalId,
                lastUnreadAtMeMsgSendTime,
                lastUnreadAtAllMsgLocalId,
                lastUnreadAtAllMsgSendTime,
                newestUnreadAtMeMsgLocalId,
                newestUnreadAtMeMsgSendTime,
                newestUnreadAtAllMsgLocalId,
                newestUnreadMsgAtAllSendTime);
    }

    @Override
    public String toString() {
        // lastMessage is left out, so the output shows only the unread id and time pairs.
        return "Summary{" +
                "lastUnreadMsgLocalId='" + lastUnreadMsgLocalId + '\'' +
                ", lastUnreadMsgSendTime=" + lastUnreadMsgSendTime +
                ", lastUnreadAtMeMsgLocalId='" + lastUnreadAtMeMsgLocalId + '\'' +
                ", lastUnreadAtMeMsgSendTime=" + lastUnreadAtMeMsgSendTime +
                ", lastUnreadAtAllMsgLocalId='" + lastUnreadAtAllMsgLocalId + '\'' +
                ", lastUnreadAtAllMsgSendTime=" + lastUnreadAtAllMsgSendTime +
                ", newestUnreadAtMeMsgLocalId='" + newestUnreadAtMeMsgLocalId + '\'' +
                ", newestUnreadAtMeMsgSendTime=" + newestUnreadAtMeMsgSendTime +
                ", newestUnreadAtAllMsgLocalId='" + newestUnreadAtAllMsgLocalId + '\'' +
                ", newestUnreadMsgAtAllSendTime=" + newestUnreadMsgAtAllSendTime +
                '}';
    }
}
