/*
 * Identifies a conversation by the pair of chat type and target id, which equals and hashCode both
 * use, so two instances built from the same pair act as one key in maps and sets. Instances travel
 * through a Parcel and copy through obtain or clone.
 */
package cn.gardero.im.core.entity.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Names one conversation: its chat type and the id of its target (user or group).
 */
public class ConversationIdentity implements Parcelable, Cloneable {
    public int chatType;
    @NonNull
    public String targetId = "";

    public ConversationIdentity(int chatType, @NonNull String targetId) {
        this.chatType = chatType;
        this.targetId = targetId;
    }

    public static ConversationIdentity obtain(int chatType, @NonNull String targetId) {
        return new ConversationIdentity(chatType, targetId);
    }

    /**
     * Builds a new object from the two fields; clone uses it, so a copy is never the same
     * reference as its source.
     */
    public static ConversationIdentity obtain(ConversationIdentity identity) {
        return new ConversationIdentity(identity.chatType, identity.targetId);
    }

    public int getChatType() {
        return chatType;
    }

    @NonNull
    public String getTargetId() {
        return targetId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses instanceof, so a subclass instance with the same pair also counts as equal.
        if (!(obj instanceof ConversationIdentity)) {
            return false;
        }
        ConversationIdentity other = (ConversationIdentity) obj;
        return chatType == other.chatType && targetId.equals(other.targetId);
    }

    @Override
    public int hashCode() {
        // For example chatType 1 and targetId "abc" give 31 * 1 + 96354 = 96385.
        return 31 * chatType + targetId.hashCode();
    }

    @Override
    public ConversationIdentity clone() {
        return obtain(this);
    }

    @Override
    public String toString() {
        return "ConversationIdentity{chatType=" + chatType + ", targetId='" + targetId + "'}";
    }

    public static final Creator<ConversationIdentity> CREATOR = new Creator<ConversationIdentity>() {
        @Override
        public ConversationIdentity createFromParcel(Parcel in) {
            // Reads the int and then the string, the order writeToParcel writes them; changing one
            // side alone would shift the fields.
            return new ConversationIdentity(in.readInt(), in.readString());
        }

        @Override
        public ConversationIdentity[] newArray(int size) {
            return new ConversationIdentity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatType);
        dest.writeString(targetId);
    }
}
