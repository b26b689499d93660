/*
 * Identifies a conversation by chat type and target ID, plus a business type. It maps to JSON
 * through fastjson under fixed field names and can be written to and rebuilt from a Parcel.
 * Equality and hashing use only chatType and targetId, so two identities that differ only in
 * bizType compare equal and share a hash bucket. The obtain factories and clone each build a new
 * instance from the fields. writeToParcel and the Parcel constructor must handle chatType,
 * targetId and bizType in the same order, or values land in the wrong fields.
 */
package com.gallafen.gcmall.imsdk.common.entity.conversation;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Keep
@Getter
@Setter
@NoArgsConstructor
public class ConversationIdentity implements Parcelable {
    @JSONField(name = "chatType")
    public int chatType;

    @NonNull
    @JSONField(name = "targetId")
    public String targetId = "";

    @JSONField(name = "bizType")
    public int bizType;

    public static ConversationIdentity obtain(int chatType, @NonNull String targetId) {
        return new ConversationIdentity(chatType, targetId);
    }

    public static ConversationIdentity obtain(int chatType, @NonNull String targetId, int bizType) {
        return new ConversationIdentity(chatType, targetId, bizType);
    }

    /**
     * Copies all three fields of the given identity, and a null argument throws
     * NullPointerException.
     */
    public static ConversationIdentity obtain(ConversationIdentity conversationIdentify) {
        return new ConversationIdentity(conversationIdentify.chatType, conversationIdentify.targetId, conversationIdentify.bizType);
    }

    // Written out so that no null check is generated for the annotated field
    public void setTargetId(@NonNull String targetId) {
        this.targetId = targetId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof ConversationIdentity)) {
            return false;
        }
        ConversationIdentity anotherConversation = (ConversationIdentity) obj;
        // TextUtils.equals treats two null targets as equal, and bizType is left out to match
        // hashCode.
        return anotherConversation.chatType == chatType && TextUtils.equals(targetId, anotherConversation.targetId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(chatType,targetId);
    }

    @NonNull
    @Override
    public ConversationIdentity clone() {
        return new ConversationIdentity(chatType, targetId, bizType);
    }

    @Override
    public String toString() {
        return "ConversationIdentity{chatType=" + chatType + ", targetId='" + targetId + "', bizType=" + bizType + "}";
    }

    public ConversationIdentity(int chatType, @NonNull String targetId) {
        this.chatType = chatType;
        this.targetId = targetId;
    }

    public ConversationIdentity(int chatType, @NonNull String targetId, int bizType) {
        this.chatType = chatType;
        this.targetId = targetId;
        this.bizType = bizType;
    }

    protected ConversationIdentity(Parcel in) {
        chatType = in.readInt();
        // A target that was written as null is read back as null.
        targetId = in.readString();
        bizType = in.readInt();
    }

    public static final Creator<ConversationIdentity> CREATOR = new Creator<ConversationIdentity>() {
        @Override
        public ConversationIdentity createFromParcel(Parcel in) {
            return new ConversationIdentity(in);
        }

        @Override
        public ConversationIdentity[] newArray(int size) {
            return new ConversationIdentity[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatType);
        dest.writeString(targetId);
        dest.writeInt(bizType);
    }
}
