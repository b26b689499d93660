/*
 * Describes the message a reply points to: its id, sender, content type and raw data string, plus
 * a reply count and a recall flag, all mapped to JSON names. getDataObject parses the raw data
 * string into a type the caller chooses, on demand, and caches the result in a transient field.
 * That field is never serialized, parcelled, compared or cloned. equals, hashCode, clone and the
 * Parcel write/read pair cover the six mapped fields, and the Parcel pair must keep the same field
 * order. Each non-constructor method first lets the static hook take over the call.
 */
package cn.gardero.im.core.entity.message.info;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Objects;

@Keep
public class ReplyInfo implements Cloneable, Parcelable {

    /**
     * Static hook checked before each method body; the creator keeps its own separate one.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * 回复了多少次消息
     */
    @JSONField(name = "repliedCount")
    public int repliedCount;

    /**
     * 回复的消息是否被撤回
     */
    @JSONField(name = "replyMsgDeleteStatus")
    public boolean isReplyMsgRecall;

    /**
     * 被回复消息的 ID
     */
    @JSONField(name = "replyMessageId")
    public String replyMessageId;

    /**
     * 回复消息体（数据）
     */
    @JSONField(name = "replyMessageData")
    public String replyMessageData;

    /**
     * 回复消息的内容类型
     */
    @JSONField(name = "replyMessageContentType")
    public String replyMessageContentType;

    /**
     * 回复消息的发送者
     */
    @JSONField(name = "replyMsgSender")
    public String replyMsgSender;

    @SuppressWarnings("all")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public boolean equals(Object obj) {
        if (InstrumentAPI.support($surgeonFlag, "630241756")) {
            return (boolean) $surgeonFlag.surgeon$dispatch("630241756", new Object[]{this, obj});
        }

        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ReplyInfo replyInfo = (ReplyInfo) obj;
        // The cached dataObject is left out, so two replies with the same data compare equal
        // whether or not either one has parsed it.
        return repliedCount == replyInfo.repliedCount
            && isReplyMsgRecall == replyInfo.isReplyMsgRecall
            && java.util.Objects.equals(this.replyMessageId, replyInfo.replyMessageId)
            && java.util.Objects.equals(this.replyMessageData, replyInfo.replyMessageData)
            && java.util.Objects.equals(this.replyMsgSender, replyInfo.replyMsgSender)
            && java.util.Objects.equals(this.replyMessageContentType, replyInfo.replyMessageContentType);
    }

    /**
     * Cache for getDataObject. Being transient and excluded from JSON, it never travels with the
     * object, and clone leaves it null on the copy.
     */
    @SuppressWarnings("all")
    @JSONField(serialize = false, deserialize = false)
    private transient Object dataObject;

    @SuppressWarnings("all")
    @JSONField(serialize = false, deserialize = false)
    @Nullable
    public <T> T getDataObject(Class<T> type) {
        if (InstrumentAPI.support($surgeonFlag, "1649300677")) {
            return (T) $surgeonFlag.surgeon$dispatch("1649300677", new Object[]{this, type});
        }

        // Reparses when nothing is cached or the cache holds a different type. For example, a call
        // with type A and then one with type B parses twice, and the cache then holds the B
        // result, so alternating between types reparses every time.
        if (dataObject == null || !type.isInstance(dataObject)) {
            T object = JSON.parseObject(replyMessageData, type);
            // A null parse result is returned but not cached, so the previously cached object, if
            // any, stays and the next call parses again.
            if (object != null) {
                dataObject = object;
            }
            return object;
        }
        // Cache hit; the unchecked cast is backed by the isInstance test above.
        return (T) dataObject;
    }

    @Override
    @SuppressWarnings("all")
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "68604802")) {
            $surgeonFlag.surgeon$dispatch("68604802", new Object[]{this, dest, flags});
            return;
        }

        // The write order is count, recall byte, id, data, content type, sender. The Parcel
        // constructor must read in exactly this order.
        dest.writeInt(this.repliedCount);
        dest.writeByte((byte) (this.isReplyMsgRecall ? 1 : 0));
        dest.writeString(this.replyMessageId);
        dest.writeString(this.replyMessageData);
        dest.writeString(this.replyMessageContentType);
        dest.writeString(this.replyMsgSender);
    }

    public ReplyInfo() {
    }

    @SuppressWarnings("all")
    protected ReplyInfo(Parcel in) {
        this.repliedCount = in.readInt();
        // Any nonzero byte reads back as true.
        this.isReplyMsgRecall = in.readByte() != 0;
        this.replyMessageId = in.readString();
        this.replyMessageData = in.readString();
        this.replyMessageContentType = in.readString();
        this.replyMsgSender = in.readString();
    }

    @NonNull
    @Override
    @SuppressWarnings("all")
    public ReplyInfo clone() {
        if (InstrumentAPI.support($surgeonFlag, "941416779")) {
            return (ReplyInfo) $surgeonFlag.surgeon$dispatch("941416779", new Object[]{this});
        }

        // Copies the six mapped fields. dataObject stays null on the copy and is parsed again the
        // first time getDataObject is called on it.
        ReplyInfo info = new ReplyInfo();
        info.repliedCount = this.repliedCount;
        info.isReplyMsgRecall = this.isReplyMsgRecall;
        info.replyMessageId = this.replyMessageId;
        info.replyMessageData = this.replyMessageData;
        info.replyMessageContentType = this.replyMessageContentType;
        info.replyMsgSender = this.replyMsgSender;
        return info;
    }

    @Override
    @SuppressWarnings("all")
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "2010198121")) {
            return (int) $surgeonFlag.surgeon$dispatch("2010198121", new Object[]{this});
        }

        return 0;
    }

    @Override
    @SuppressWarnings("all")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int hashCode() {
        if (InstrumentAPI.support($surgeonFlag, "-2078022253")) {
            return (int) $surgeonFlag.surgeon$dispatch("-2078022253", new Object[]{this});
        }

        // Hashes the same six fields that equals compares, boxing the int and the boolean; the
        // cache is excluded.
        return java.util.Objects.hash(repliedCount, isReplyMsgRecall, replyMessageId, replyMessageData, replyMessageContentType, replyMsgSender);
    }

    /**
     * Android rebuilds ReplyInfo instances from a Parcel through this creator, which delegates to
     * the protected constructor.
     */
    public static final Creator<ReplyInfo> CREATOR = new Creator<ReplyInfo>() {
        private static transient ISurgeon $surgeonFlag;

        @SuppressWarnings("all")
        @Override
        public ReplyInfo createFromParcel(Parcel source) {
            if (InstrumentAPI.support($surgeonFlag, "177201775")) {
                return (ReplyInfo) $surgeonFlag.surgeon$dispatch("177201775", new Object[]{this, source});
            }

            return new ReplyInfo(source);
        }

        @SuppressWarnings("all")
        @Override
        public ReplyInfo[] newArray(int size) {
            if (InstrumentAPI.support($surgeonFlag, "-44549190")) {
                return (ReplyInfo[]) $surgeonFlag.surgeon$dispatch("-44549190", new Object[]{this, size});
            }

            return new ReplyInfo[size];
        }
    };
}
