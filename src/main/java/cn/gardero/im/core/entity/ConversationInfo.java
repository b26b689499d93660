/*
 * Holds one chat conversation's display and state data (title, icon, identity, receiver, unread
 * count, position, remind type, timestamps, delete status, summary, draft and four key-value maps)
 * and lets it be copied with clone or sent between Android components as a Parcelable. Identity
 * alone decides equality and hash, so two instances that differ only in title or counts are
 * treated as the same conversation. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order, and CREATOR is the entry point Android uses to rebuild an
 * instance from a parcel. Each method, including those of CREATOR, first asks InstrumentAPI
 * whether a hook field handles its string key; if so, it forwards the receiver and arguments to
 * surgeon$dispatch and returns that result instead of running its own body.
 */
package cn.gardero.im.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.conversation.info.DraftInfo;
import cn.gardero.im.core.entity.conversation.info.Summary;
import cn.gardero.im.core.entity.target.Target;
import cn.gardero.im.core.export.constants.ConversationConstants;
import cn.gardero.im.util.ObjectsUtil;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * Mutable holder whose fields are plain references: setters store the caller's object and getters
 * hand out the live one, and only clone makes copies.
 */
@Keep
public class ConversationInfo implements Cloneable, Parcelable {
    // Hotfix dispatch hook, set by the surgeon framework by name
    private static transient ISurgeon $surgeonFlag;

    // 标题
    private String title;
    // 图标
    private String iconUrl;
    /**
     * Sole key for equals and hashCode; it stays null after the no-argument constructor until it
     * is set, and clone needs it non-null because it calls clone on it.
     */
    private ConversationIdentity conversationIdentity;

    /**
     * Receiver, summary, draftInfo and the four maps start as empty instances so that clone, which
     * calls into each of them, has objects to work on; the Parcel constructor replaces each with
     * whatever was read.
     */
    private Target receiver = new Target();
    /**
     * 默认全部已读
     */
    private int unreadCount = 0;
    /**
     * 会话在会话列表中的位置
     */
    private
    @ConversationConstants.Position
    int position;
    /**
     * 提醒类型
     */
    private
    @ConversationConstants.RemindType
    int remindType;
    /**
     * 会话创建时间
     */
    private long createTime;

    /**
     * 会话最后更新时间
     */
    private long modifyTime;
    /**
     * 是否被删除
     *
     * @see ConversationConstants.DeleteStatus
     */
    private
    @ConversationConstants.DeleteStatus
    int deleteStatus;

    /**
     * Parcelled third among the maps, after extension and localData; its values must be types that
     * Parcel.writeMap can write.
     */
    private Map<String, Object> userExtension = new HashMap<String, Object>();

    /**
     * Copied by clone into a fresh HashMap and parcelled second among the maps, right after
     * extension.
     */
    private Map<String, Object> localData = new HashMap<String, Object>();

    /**
     *     会话扩展字段
     */
    private Map<String, String> extension = new HashMap<String, String>();

    /**
     * Replaced by a clone of itself in clone and by the parcelled copy in the Parcel constructor.
     */
    private Summary summary = new Summary();

    // 会话草稿
    private DraftInfo draftInfo = new DraftInfo();

    /**
     * Typed as HashMap rather than Map in its field, getter and setter; it is parcelled last of
     * all fields.
     */
    private HashMap<String, Object> viewMap = new HashMap<>();

    /**
     * Leaves conversationIdentity null, so clone cannot run until setConversationIdentity has been
     * called.
     */
    public ConversationInfo() {
    }

    @Override
    public boolean equals(Object o) {
        // When the hook claims this key, its Boolean result replaces the whole comparison below.
        if (InstrumentAPI.support($surgeonFlag, "1067608522")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1067608522", new Object[]{this, o})).booleanValue();
        }
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // ConversationInfo, even when both share the same identity.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ConversationInfo that = (ConversationInfo) o;
        // Only the identity is compared; for example, an object with unreadCount 3 equals one with
        // unreadCount 0 when their identities are equal.
        return ObjectsUtil.equals(this.conversationIdentity, that.conversationIdentity);
    }

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-15684009")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-15684009", new Object[]{this})).intValue();
        }
        // Zero tells Android that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "-37671084")) {
            $surgeonFlag.surgeon$dispatch("-37671084", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        // This write order is the wire format: the Parcel constructor reads in exactly this
        // sequence, so adding, removing or moving a write without the matching read shifts every
        // later value.
        dest.writeString(this.title);
        dest.writeString(this.iconUrl);
        // writeParcelable records the class name before the contents so that readParcelable can
        // locate the right type when reading back.
        dest.writeParcelable(this.conversationIdentity, flags);
        dest.writeParcelable(this.receiver, flags);
        dest.writeInt(this.unreadCount);
        dest.writeInt(this.position);
        dest.writeInt(this.remindType);
        dest.writeLong(this.createTime);
        dest.writeLong(this.modifyTime);
        dest.writeInt(this.deleteStatus);
        dest.writeParcelable(this.summary, flags);
        dest.writeParcelable(this.draftInfo, flags);
        // Maps come last in the order extension, localData, userExtension, viewMap; a value that
        // Parcel cannot write makes writeMap throw at runtime.
        dest.writeMap(this.extension);
        dest.writeMap(this.localData);
        dest.writeMap(this.userExtension);
        dest.writeMap(this.viewMap);
    }

    @NonNull
    @Override
    public ConversationInfo clone() {
        if (InstrumentAPI.support($surgeonFlag, "-1829820857")) {
            return (ConversationInfo) $surgeonFlag.surgeon$dispatch("-1829820857", new Object[]{this});
        }
        // Built by hand rather than through super.clone, so any field added later but left out
        // here comes back at its initial value in the copy.
        ConversationInfo clone = new ConversationInfo();
        clone.title = this.title;
        clone.iconUrl = this.iconUrl;
        // Nested objects are copied through their own clone, so each must be non-null here, and
        // edits to the copy's identity, summary, draft or receiver do not reach the original.
        clone.conversationIdentity = this.conversationIdentity.clone();
        clone.unreadCount = this.unreadCount;
        clone.position = this.position;
        clone.remindType = this.remindType;
        clone.createTime = this.createTime;
        clone.modifyTime = this.modifyTime;
        clone.deleteStatus = this.deleteStatus;
        // Each map becomes a new HashMap over the same entries: putting or removing keys in the
        // copy leaves the original alone, but mutable values stay shared, and a null map makes
        // this step throw.
        clone.userExtension = new HashMap<String, Object>(this.userExtension);
        clone.localData = new HashMap<String, Object>(this.localData);
        clone.summary = this.summary.clone();
        clone.draftInfo = this.draftInfo.clone();
        clone.viewMap = new HashMap<String, Object>(this.viewMap);
        clone.receiver = this.receiver.clone();
        clone.extension = new HashMap<String, String>(this.extension);
        return clone;
    }


    /**
     * Rebuilds the object from a parcel in the order writeToParcel wrote it;
     * CREATOR.createFromParcel is its caller.
     */
    protected ConversationInfo(final Parcel in) {
        this.title = in.readString();
        this.iconUrl = in.readString();
        // Each nested object is read with its own class's loader so that its parcel creator can be
        // found.
        this.conversationIdentity = in.readParcelable(ConversationIdentity.class.getClassLoader());
        this.receiver = in.readParcelable(Target.class.getClassLoader());
        this.unreadCount = in.readInt();
        this.position = in.readInt();
        this.remindType = in.readInt();
        this.createTime = in.readLong();
        this.modifyTime = in.readLong();
        this.deleteStatus = in.readInt();
        this.summary = in.readParcelable(Summary.class.getClassLoader());
        this.draftInfo = in.readParcelable(DraftInfo.class.getClassLoader());
        // The four maps are read back in write order, and every value keeps whatever type Parcel
        // restored for it.
        this.extension = in.readHashMap(Map.class.getClassLoader());
        this.localData = in.readHashMap(Map.class.getClassLoader());
        this.userExtension = in.readHashMap(Map.class.getClassLoader());
        this.viewMap = in.readHashMap(Map.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild a single instance and newArray to allocate arrays
     * while unparcelling; this object carries its own hook field, separate from the class's.
     */
    public static final Creator<ConversationInfo> CREATOR = new Creator<ConversationInfo>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public ConversationInfo createFromParcel(final Parcel source) {
            if (InstrumentAPI.support($surgeonFlag, "-1481663893")) {
                return (ConversationInfo) $surgeonFlag.surgeon$dispatch("-1481663893", new Object[]{this, source});
            }
            return new ConversationInfo(source);
        }

        @Override
        public ConversationInfo[] newArray(final int size) {
            if (InstrumentAPI.support($surgeonFlag, "810962010")) {
                return (ConversationInfo[]) $surgeonFlag.surgeon$dispatch("810962010", new Object[]{this, Integer.valueOf(size)});
            }
            // Returns an array of the requested size with every slot null.
            return new ConversationInfo[size];
        }
    };

    /**
     * Sets only the identity; every other field keeps its initial value, such as unreadCount 0,
     * empty maps and fresh summary, draft and receiver objects.
     */
    public ConversationInfo(final ConversationIdentity conversationIdentity) {
        this.conversationIdentity = conversationIdentity;
    }

    public ConversationIdentity getConversationIdentity() {
        if (InstrumentAPI.support($surgeonFlag, "-225202345")) {
            return (ConversationIdentity) $surgeonFlag.surgeon$dispatch("-225202345", new Object[]{this});
        }
        return conversationIdentity;
    }

    public Target getReceiver() {
        if (InstrumentAPI.support($surgeonFlag, "-2040474777")) {
            return (Target) $surgeonFlag.surgeon$dispatch("-2040474777", new Object[]{this});
        }
        return receiver;
    }

    public String getTitle() {
        if (InstrumentAPI.support($surgeonFlag, "1677059033")) {
            return (String) $surgeonFlag.surgeon$dispatch("1677059033", new Object[]{this});
        }
        return title;
    }

    /**
     * 获取会话的未读消息数
     */
    public int getUnreadCount() {
        if (InstrumentAPI.support($surgeonFlag, "-332194094")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-332194094", new Object[]{this})).intValue();
        }
        return unreadCount;
    }

    /**
     * 获取会话的位置
     */
    public
    @ConversationConstants.Position
    int getPosition() {
        if (InstrumentAPI.support($surgeonFlag, "-742627371")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-742627371", new Object[]{this})).intValue();
        }
        return position;
    }

    /**
     * 获取会话的提醒类型
     */
    public
    @ConversationConstants.RemindType
    int getRemindType() {
        if (InstrumentAPI.support($surgeonFlag, "-360108577")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-360108577", new Object[]{this})).intValue();
        }
        return remindType;
    }

    /**
     * 获取会话创建时间戳
     */
    public long getCreateTime() {
        if (InstrumentAPI.support($surgeonFlag, "-780924522")) {
            return ((Long) $surgeonFlag.surgeon$dispatch("-780924522", new Object[]{this})).longValue();
        }
        return createTime;
    }

    /**
     * 获取会话修改时间戳
     */
    public long getModifyTime() {
        if (InstrumentAPI.support($surgeonFlag, "448634904")) {
            return ((Long) $surgeonFlag.surgeon$dispatch("448634904", new Object[]{this})).longValue();
        }
        return modifyTime;
    }

    /**
     * 获取会话的删除状态
     *
     * @see ConversationConstants.DeleteStatus
     */
    public
    @ConversationConstants.DeleteStatus
    int getDeleteStatus() {
        if (InstrumentAPI.support($surgeonFlag, "1344311297")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("1344311297", new Object[]{this})).intValue();
        }
        return deleteStatus;
    }

    /**
     * 获取会话的 User Extension 数据
     */
    public Map<String, Object> getUserExtension() {
        // Returns the stored map itself, so a caller's puts change this object and show up in
        // later parcels and clones.
        if (InstrumentAPI.support($surgeonFlag, "802073792")) {
            return (Map) $surgeonFlag.surgeon$dispatch("802073792", new Object[]{this});
        }
        return userExtension;
    }

    /**
     * 获取会话的 Local Data 数据
     */
    public Map<String, Object> getLocalData() {
        if (InstrumentAPI.support($surgeonFlag, "171184863")) {
            return (Map) $surgeonFlag.surgeon$dispatch("171184863", new Object[]{this});
        }
        // The same live map is returned, with no copy, so writes through it change this object
        // directly.
        return localData;
    }

    public Summary getSummary() {
        if (InstrumentAPI.support($surgeonFlag, "-196527838")) {
            return (Summary) $surgeonFlag.surgeon$dispatch("-196527838", new Object[]{this});
        }
        return summary;
    }

    /**
     * Stores the reference as given; passing null here makes a later clone fail.
     */
    public void setSummary(Summary summary) {
        if (InstrumentAPI.support($surgeonFlag, "147106452")) {
            $surgeonFlag.surgeon$dispatch("147106452", new Object[]{this, summary});
            return;
        }
        this.summary = summary;
    }

    /**
     * 获取草稿信息
     *
     * @return 草稿信息
     */
    public DraftInfo getDraftInfo() {
        if (InstrumentAPI.support($surgeonFlag, "-1431897072")) {
            return (DraftInfo) $surgeonFlag.surgeon$dispatch("-1431897072", new Object[]{this});
        }
        return draftInfo;
    }

    /**
     * Stores the reference as given; passing null makes getDraftData return null and a later clone
     * fail.
     */
    public void setDraftInfo(DraftInfo draftInfo) {
        if (InstrumentAPI.support($surgeonFlag, "1207440820")) {
            $surgeonFlag.surgeon$dispatch("1207440820", new Object[]{this, draftInfo});
            return;
        }
        this.draftInfo = draftInfo;
    }

    /**
     * Returns null when no draft object is set, and otherwise whatever the draft object's getData
     * returns.
     */
    public String getDraftData() {
        if (InstrumentAPI.support($surgeonFlag, "-1915218964")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1915218964", new Object[]{this});
        }
        return draftInfo == null ? null : draftInfo.getData();
    }

    /**
     * Returns the live map; changes made through it appear in toString, parcels and clones.
     */
    public HashMap<String, Object> getViewMap() {
        if (InstrumentAPI.support($surgeonFlag, "-161424885")) {
            return (HashMap) $surgeonFlag.surgeon$dispatch("-161424885", new Object[]{this});
        }
        return viewMap;
    }

    /**
     * Keeps the caller's map by reference, so later changes the caller makes to that map show up
     * here.
     */
    public void setViewMap(HashMap<String, Object> viewMap) {
        if (InstrumentAPI.support($surgeonFlag, "-1940225921")) {
            $surgeonFlag.surgeon$dispatch("-1940225921", new Object[]{this, viewMap});
            return;
        }
        this.viewMap = viewMap;
    }

    public void setTitle(final String title) {
        if (InstrumentAPI.support($surgeonFlag, "-1354377283")) {
            $surgeonFlag.surgeon$dispatch("-1354377283", new Object[]{this, title});
            return;
        }
        this.title = title;
    }

    public String getIconUrl() {
        if (InstrumentAPI.support($surgeonFlag, "1812112183")) {
            return (String) $surgeonFlag.surgeon$dispatch("1812112183", new Object[]{this});
        }
        return iconUrl;
    }

    public void setIconUrl(final String iconUrl) {
        if (InstrumentAPI.support($surgeonFlag, "-1275350753")) {
            $surgeonFlag.surgeon$dispatch("-1275350753", new Object[]{this, iconUrl});
            return;
        }
        this.iconUrl = iconUrl;
    }

    /**
     * 设置未读消息数
     */
    public void setUnreadCount(final int unreadCount) {
        if (InstrumentAPI.support($surgeonFlag, "-788018824")) {
            $surgeonFlag.surgeon$dispatch("-788018824", new Object[]{this, Integer.valueOf(unreadCount)});
            return;
        }
        this.unreadCount = unreadCount;
    }

    /**
     * 设置会话在会话列表中的位置
     */
    public void setPosition(final
    @ConversationConstants.Position
            int position) {
        if (InstrumentAPI.support($surgeonFlag, "-635829651")) {
            $surgeonFlag.surgeon$dispatch("-635829651", new Object[]{this, Integer.valueOf(position)});
            return;
        }
        this.position = position;
    }

    /**
     * 设置会话提醒类型
     */
    public void setRemindType(final
    @ConversationConstants.RemindType
            int remindType) {
        if (InstrumentAPI.support($surgeonFlag, "781413027")) {
            $surgeonFlag.surgeon$dispatch("781413027", new Object[]{this, Integer.valueOf(remindType)});
            return;
        }
        this.remindType = remindType;
    }

    /**
     * The caller's map is kept by reference; clone copies it and writeToParcel writes it first
     * among the maps.
     */
    public void setExtension(Map<String, String> extension) {
        if (InstrumentAPI.support($surgeonFlag, "168145817")) {
            $surgeonFlag.surgeon$dispatch("168145817", new Object[]{this, extension});
            return;
        }
        this.extension = extension;
    }

    public Map<String, String> getExtension() {
        if (InstrumentAPI.support($surgeonFlag, "421147029")) {
            return (Map) $surgeonFlag.surgeon$dispatch("421147029", new Object[]{this});
        }
        return extension;
    }

    /**
     * 设置会话创建时间戳
     */
    public void setCreateTime(final long createTime) {
        if (InstrumentAPI.support($surgeonFlag, "621021550")) {
            $surgeonFlag.surgeon$dispatch("621021550", new Object[]{this, Long.valueOf(createTime)});
            return;
        }
        this.createTime = createTime;
    }

    /**
     * 设置会话修改时间戳
     */
    public void setModifyTime(final long modifyTime) {
        if (InstrumentAPI.support($surgeonFlag, "82658092")) {
            $surgeonFlag.surgeon$dispatch("82658092", new Object[]{this, Long.valueOf(modifyTime)});
            return;
        }
        this.modifyTime = modifyTime;
    }

    /**
     * Replaces the receiver by reference; clone calls clone on it, so it must not be null at that
     * point.
     */
    public void setReceiver(Target receiver) {
        if (InstrumentAPI.support($surgeonFlag, "-1810714293")) {
            $surgeonFlag.surgeon$dispatch("-1810714293", new Object[]{this, receiver});
            return;
        }
        this.receiver = receiver;
    }

    public void setDeleteStatus(final
    @ConversationConstants.DeleteStatus
            int deleteStatus) {
        if (InstrumentAPI.support($surgeonFlag, "1475246529")) {
            $surgeonFlag.surgeon$dispatch("1475246529", new Object[]{this, Integer.valueOf(deleteStatus)});
            return;
        }
        this.deleteStatus = deleteStatus;
    }

    public void setUserExtension(final Map<String, Object> userExtension) {
        if (InstrumentAPI.support($surgeonFlag, "-1622817842")) {
            $surgeonFlag.surgeon$dispatch("-1622817842", new Object[]{this, userExtension});
            return;
        }
        this.userExtension = userExtension;
    }

    /**
     * Keeps the caller's map by reference; passing null makes a later clone throw when it copies
     * the map.
     */
    public void setLocalData(final Map<String, Object> localData) {
        if (InstrumentAPI.support($surgeonFlag, "1009253263")) {
            $surgeonFlag.surgeon$dispatch("1009253263", new Object[]{this, localData});
            return;
        }
        this.localData = localData;
    }

    /**
     * Changing the identity changes both equals and hashCode, so an instance held in a HashSet or
     * used as a HashMap key must be removed before this call and added back after it.
     */
    public void setConversationIdentity(final ConversationIdentity conversationIdentity) {
        if (InstrumentAPI.support($surgeonFlag, "-688461217")) {
            $surgeonFlag.surgeon$dispatch("-688461217", new Object[]{this, conversationIdentity});
            return;
        }
        this.conversationIdentity = conversationIdentity;
    }

    @Override
    public int hashCode() {
        if (InstrumentAPI.support($surgeonFlag, "1916744065")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("1916744065", new Object[]{this})).intValue();
        }
        // The hash uses only the identity, matching equals, so equal instances hash alike whatever
        // their other fields hold.
        return ObjectsUtil.hash(this.conversationIdentity);
    }

    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "-152197981")) {
            return (String) $surgeonFlag.surgeon$dispatch("-152197981", new Object[]{this});
        }
        // Prints every field, with maps and nested objects shown through their own toString.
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
