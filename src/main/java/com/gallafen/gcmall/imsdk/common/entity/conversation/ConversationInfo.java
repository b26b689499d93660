/*
 * Holds one chat conversation's display and state data, identified by a ConversationIdentity, and
 * carries it across Android Parcels. Equality and hashing use only the identity, so copies with
 * different titles, counts or drafts compare equal and collapse into one entry in hash-based
 * collections. The receiver, summary, draft and the four maps start as empty objects, so their
 * getters return non-null values until a setter or a parcel read replaces them. getSourceApp,
 * isOneConversation and isGroupChat derive flags from the identity's targetId and chatType and
 * from the extension map. The Parcel constructor must read fields in exactly the order that
 * writeToParcel writes them.
 */
package com.gallafen.gcmall.imsdk.common.entity.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.gallafen.gcmall.imsdk.common.entity.target.Target;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Keep
public class ConversationInfo implements Parcelable {
    private String title;
    private String iconUrl;
    /**
     * Sole basis of equals and hashCode. The no-arg constructor leaves it null, so getSourceApp,
     * which dereferences it, needs it set first.
     */
    private ConversationIdentity conversationIdentity;

    private Target receiver = new Target();

    private int unreadCount = 0;
    private int position;
    private int remindType;
    private long createTime;
    private long modifyTime;
    private int deleteStatus;

    //用户自定义扩展字段
    private Map<String, Object> userExtension = new HashMap<>();
    //用户本地数据
    private Map<String, Object> localData = new HashMap<>();
    //扩展字段
    private Map<String, String> extension = new HashMap<>();

    private Summary summary = new Summary();

    private DraftInfo draftInfo = new DraftInfo();

    private HashMap<String, Object> viewMap = new HashMap<>();

    /**
     * Picks one of three fixed tags by searching targetId for a marker, and the "_XY_" check runs
     * first, so an id containing both markers gets the first tag. indexOf must be greater than 0,
     * so a marker at the very start of the id is ignored: "_TB_123" gives the last tag, while
     * "a_TB_1" gives the second. Expects conversationIdentity and its targetId to be non-null.
     */
    public String getSourceApp() {
        if (conversationIdentity.targetId.indexOf("_XY_") > 0) {
            return "XIANYU_HALO_TRADE";
        } else if (conversationIdentity.targetId.indexOf("_TB_") > 0) {
            return "HALO_TRADE";
        } else {
            return "ECBP_TRADE";
        }
    }

    /**
     * True only when the extension map holds c_dialogPartType with exactly the string "3". A null
     * map or an absent key gives false, and Objects.equals also gives false for a null value.
     */
    public boolean isOneConversation() {
        if (getExtension() != null && getExtension().containsKey("c_dialogPartType")) {
            return Objects.equals(getExtension().get("c_dialogPartType"), "3");
        } else {
            return false;
        }
    }

    public ConversationInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares with getClass rather than instanceof, so a subclass instance never equals a
        // plain ConversationInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ConversationInfo that = (ConversationInfo)o;
        return Objects.equals(conversationIdentity, that.conversationIdentity);
    }

    public ConversationInfo(ConversationIdentity conversationIdentity) {
        this.conversationIdentity = conversationIdentity;
    }

    /**
     * readParcelable returns null where a null was written, so receiver, summary and draftInfo can
     * end up null here despite their field initialisers.
     */
    protected ConversationInfo(Parcel in) {
        title = in.readString();
        iconUrl = in.readString();
        conversationIdentity = in.readParcelable(ConversationIdentity.class.getClassLoader());
        receiver = in.readParcelable(Target.class.getClassLoader());
        unreadCount = in.readInt();
        position = in.readInt();
        remindType = in.readInt();
        createTime = in.readLong();
        modifyTime = in.readLong();
        deleteStatus = in.readInt();
        summary = in.readParcelable(Summary.class.getClassLoader());
        draftInfo = in.readParcelable(DraftInfo.class.getClassLoader());
        // Values stored in these maps must be types Parcel.writeMap can write, or writeToParcel
        // throws.
        extension = in.readHashMap(Map.class.getClassLoader());
        localData = in.readHashMap(Map.class.getClassLoader());
        userExtension = in.readHashMap(Map.class.getClassLoader());
        viewMap = in.readHashMap(Map.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeParcelable(conversationIdentity, flags);
        dest.writeParcelable(receiver, flags);
        dest.writeInt(unreadCount);
        dest.writeInt(position);
        dest.writeInt(remindType);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeInt(deleteStatus);
        dest.writeParcelable(summary, flags);
        dest.writeParcelable(draftInfo, flags);
        // The maps are written in the order extension, localData, userExtension, viewMap. This
        // differs from their declaration order but matches the reads in the Parcel constructor, so
        // the two must change together.
        dest.writeMap(extension);
        dest.writeMap(localData);
        dest.writeMap(userExtension);
        dest.writeMap(viewMap);
    }

    public static final Creator<ConversationInfo> CREATOR = new Creator<ConversationInfo>() {
        @Override
        public ConversationInfo createFromParcel(Parcel in) {
            return new ConversationInfo(in);
        }

        @Override
        public ConversationInfo[] newArray(int size) {
            return new ConversationInfo[size];
        }
    };



    public ConversationIdentity getConversationIdentity() {
        return conversationIdentity;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    /**
     * Gives null-safe access to the draft text: returns null when no DraftInfo is set, otherwise
     * whatever its data holds, which may itself be null.
     */
    public String getDraftData() {
        if (draftInfo == null) {
            return null;
        }
        return draftInfo.getData();
    }

    public DraftInfo getDraftInfo() {
        return draftInfo;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Map<String, Object> getLocalData() {
        return localData;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public int getPosition() {
        return position;
    }

    public Target getReceiver() {
        return receiver;
    }

    public int getRemindType() {
        return remindType;
    }

    public Summary getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public Map<String, Object> getUserExtension() {
        return userExtension;
    }

    public HashMap<String, Object> getViewMap() {
        return viewMap;
    }

    /**
     * Hashes only the identity, so it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(conversationIdentity);
    }

    /**
     * 是否是群聊
     * @return true，群聊
     */
    public boolean isGroupChat() {
        // A null identity counts as not a group chat instead of throwing.
        return conversationIdentity != null && conversationIdentity.chatType == 2;
    }

    public void setConversationIdentity(ConversationIdentity conversationIdentity) {
        this.conversationIdentity = conversationIdentity;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setDraftInfo(DraftInfo draftInfo) {
        this.draftInfo = draftInfo;
    }

    /**
     * Stores the caller's map itself, so the caller's later edits show through getExtension and
     * isOneConversation. Null is accepted.
     */
    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLocalData(Map<String, Object> localData) {
        this.localData = localData;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReceiver(Target receiver) {
        this.receiver = receiver;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUserExtension(Map<String, Object> userExtension) {
        this.userExtension = userExtension;
    }

    public void setViewMap(HashMap<String, Object> viewMap) {
        this.viewMap = viewMap;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConversationInfo{" +
                "title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", conversationIdentity=" + conversationIdentity +
                ", receiver=" + receiver +
                ", unreadCount=" + unreadCount +
                ", position=" + position +
                ", remindType=" + remindType +
                ", createTime=" + createTime +
                ", modifyTime=" + modifyTime +
                ", deleteStatus=" + deleteStatus +
                ", userExtension=" + userExtension +
                ", localData=" + localData +
                ", extension=" + extension +
                ", summary=" + summary +
                ", draftInfo=" + draftInfo +
                ", viewMap=" + viewMap +
                '}';
    }
}
