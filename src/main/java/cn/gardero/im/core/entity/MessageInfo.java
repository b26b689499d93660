/*
 * MessageInfo holds one chat message: its ids, conversation, a JSON payload string with a type
 * tag, two timestamps, status ints, nested info objects and three extension maps. Typed getters
 * parse the payload through getDataObject with fastjson and cache the parsed object in viewMap
 * under "data_object". setData drops that cache, so the next typed getter parses the new text. The
 * message is passed around as a Parcelable: the Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, and viewMap and origin are never written. Equality and hashing
 * look only at localId.
 */
package cn.gardero.im.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.entity.message.data.MessageAudioData;
import cn.gardero.im.core.entity.message.data.MessageEmoticonData;
import cn.gardero.im.core.entity.message.data.MessageFileData;
import cn.gardero.im.core.entity.message.data.MessageForwardingData;
import cn.gardero.im.core.entity.message.data.MessageImageData;
import cn.gardero.im.core.entity.message.data.MessageSystemTipsData;
import cn.gardero.im.core.entity.message.data.MessageTextData;
import cn.gardero.im.core.entity.message.data.MessageVideoData;
import cn.gardero.im.core.entity.message.info.AtInfo;
import cn.gardero.im.core.entity.message.info.AttributeInfo;
import cn.gardero.im.core.entity.message.info.RecallInfo;
import cn.gardero.im.core.entity.message.info.ReplyInfo;
import cn.gardero.im.core.entity.target.Target;
import cn.gardero.im.util.ObjectsUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.HashMap;
import java.util.Map;

@Keep
public class MessageInfo implements Cloneable, Parcelable {

    /**
     * Android uses this to rebuild messages from a Parcel; each instance is made by the protected
     * Parcel constructor.
     */
    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        @Override
        public MessageInfo createFromParcel(Parcel in) {
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            return new MessageInfo[size];
        }
    };
    private String messageId;
    /**
     * localId is the only field read by equals and hashCode, so two messages with the same localId
     * are equal whatever their other fields hold.
     */
    private String localId;
    private ConversationIdentity conversationIdentity;
    private String dataType;
    /**
     * Raw JSON text that getDataObject parses; change it through setData so the cached parsed
     * object is dropped.
     */
    private String data;
    private long sendTime;
    private long sortedTime;
    private int unreadCount = 0;
    private int sendStatus = 0;//消息发送状态
    private int deleteStatus = 0;//本地删除状态
    private int revokeStatus = 0;//撤回状态
    /**
     * These start non-null because clone calls clone on each of them; setting any of them to null
     * makes clone throw a NullPointerException.
     */
    private Target sender = new Target();// 发送者
    private AtInfo atInfo = new AtInfo();
    private AttributeInfo attributeInfo = new AttributeInfo();
    private RecallInfo recallInfo = new RecallInfo();
    private ReplyInfo replyInfo = new ReplyInfo();
    private HashMap<String, String> localExtension = new HashMap<>();// 本地扩展属性
    /**
     * Holds at most one parsed payload under the key "data_object", plus whatever callers store
     * through getViewMap.
     */
    private HashMap<String, Object> viewMap = new HashMap<>(); // 缓存数据，不写入 Parcel
    private Map<String, Object> userExtension = new HashMap<>();
    private Map<String, String> extension = new HashMap<>();
    /**
     * Not written to the Parcel, so a rebuilt message has origin null; clone copies the reference,
     * not the object.
     */
    private Object origin;

    public MessageInfo() {
    }

    /**
     * Reads must follow the same sequence as writeToParcel, because a Parcel has no field names;
     * moving or adding a read without the matching write shifts every later value. viewMap is not
     * read here, so it keeps its empty initial map.
     */
    protected MessageInfo(Parcel in) {
        this.messageId = in.readString();
        this.localId = in.readString();
        this.conversationIdentity = in.readParcelable(ConversationIdentity.class.getClassLoader());
        this.dataType = in.readString();
        this.data = in.readString();
        this.sendTime = in.readLong();
        this.sortedTime = in.readLong();
        this.sendStatus = in.readInt();
        this.deleteStatus = in.readInt();
        this.revokeStatus = in.readInt();
        this.unreadCount = in.readInt();
        this.sender = in.readParcelable(Target.class.getClassLoader());
        this.atInfo = in.readParcelable(AtInfo.class.getClassLoader());
        this.attributeInfo = in.readParcelable(AttributeInfo.class.getClassLoader());
        this.recallInfo = in.readParcelable(RecallInfo.class.getClassLoader());
        this.replyInfo = in.readParcelable(ReplyInfo.class.getClassLoader());
        this.extension = in.readHashMap(Map.class.getClassLoader());
        this.localExtension = in.readHashMap(Map.class.getClassLoader());
        this.userExtension = in.readHashMap(Map.class.getClassLoader());
    }

    /**
     * The identity is cloned so later changes to the caller's object do not reach this message; a
     * null argument throws a NullPointerException.
     */
    public MessageInfo(ConversationIdentity conversationIdentity) {
        this.conversationIdentity = conversationIdentity.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MessageInfo that = (MessageInfo) o;
        // Only localId is compared, so a message whose messageId arrives later still matches its
        // earlier local copy in sets and lists.
        return ObjectsUtil.equals(this.localId, that.localId);
    }

    @Override
    public int hashCode() {
        return ObjectsUtil.hash(this.localId);
    }

    /**
     * JSONField keeps fastjson from treating these derived getters as properties when a
     * MessageInfo itself is serialized or deserialized.
     */
    @JSONField(deserialize = false, serialize = false)
    public <T> T getDataObject(Class<T> clazz) {
        // The cache has a single slot for every class. For example, getTextData parses and caches
        // a MessageTextData; a later getImageData finds that object, the isInstance test fails,
        // and it parses again and replaces the slot with a MessageImageData.
        if (viewMap.containsKey("data_object")) {
            Object object = viewMap.get("data_object");
            if (clazz.isInstance(object)) {
                return (T) object;
            }
        }
        // Runs on a cache miss or a class mismatch; malformed text makes fastjson throw and
        // nothing is cached.
        T object = JSON.parseObject(data, clazz);
        // A null result, such as from null data, is returned but not cached, so every later call
        // parses again.
        if (object != null) {
            viewMap.put("data_object", object);
        }
        return object;
    }

    @JSONField(deserialize = false, serialize = false)
    public MessageTextData getTextData() {
        return getDataObject(MessageTextData.class);
    }

    @JSONField(deserialize = false, serialize = false)
    public MessageForwardingData getForwardingData() {
        return getDataObject(MessageForwardingData.class);
    }

    @JSONField(deserialize = false, serialize = false)
    public MessageImageData getImageData() {
        return getDataObject(MessageImageData.class);
    }

    @JSONField(deserialize = false, serialize = false)
    public synchronized MessageEmoticonData getEmoticonData() {
        return getDataObject(MessageEmoticonData.class);
    }

    @JSONField(deserialize = false, serialize = false)
    public synchronized MessageVideoData getVideoData() {
        return getDataObject(MessageVideoData.class);
    }

    @JSONField(deserialize = false, serialize = false)
    public MessageAudioData getAudioData() {
        return getDataObject(MessageAudioData.class);
    }

    @JSONField(deserialize = false, serialize = false)
    public synchronized MessageFileData getFileData() {
        return getDataObject(MessageFileData.class);
    }

    @JSONField(deserialize = false, serialize = false)
    public synchronized MessageSystemTipsData getSystemTipsData() {
        return getDataObject(MessageSystemTipsData.class);
    }

    /**
     * Clearing "data_object" makes the next typed getter parse the new text instead of returning
     * the object parsed from the old text.
     */
    public void setData(String data) {
        this.data = data;
        // The null check matters because setViewMap accepts null; getDataObject has no such check.
        if (viewMap != null) {
            viewMap.remove("data_object");
        }
    }

    /**
     * Written in the same sequence the Parcel constructor reads; the three extension maps go last,
     * in the order extension, localExtension, userExtension.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.localId);
        dest.writeParcelable(this.conversationIdentity, flags);
        dest.writeString(this.dataType);
        dest.writeString(this.data);
        dest.writeLong(this.sendTime);
        dest.writeLong(this.sortedTime);
        dest.writeInt(this.sendStatus);
        dest.writeInt(this.deleteStatus);
        dest.writeInt(this.revokeStatus);
        dest.writeInt(this.unreadCount);
        dest.writeParcelable(this.sender, flags);
        dest.writeParcelable(this.atInfo, flags);
        dest.writeParcelable(this.attributeInfo, flags);
        dest.writeParcelable(this.recallInfo, flags);
        dest.writeParcelable(this.replyInfo, flags);
        dest.writeMap(this.extension);
        dest.writeMap(this.localExtension);
        dest.writeMap(this.userExtension);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @NonNull
    @Override
    public MessageInfo clone() {
        // Builds a new object field by field rather than calling super.clone, so each nested
        // object is copied through its own clone method.
        MessageInfo s = new MessageInfo();
        s.messageId = this.messageId;
        s.localId = this.localId;
        s.conversationIdentity = this.conversationIdentity.clone();
        s.dataType = this.dataType;
        s.data = this.data;
        s.sendTime = this.sendTime;
        s.sortedTime = this.sortedTime;
        s.sendStatus = this.sendStatus;
        s.deleteStatus = this.deleteStatus;
        s.revokeStatus = this.revokeStatus;
        s.sender = this.sender.clone();
        s.atInfo = this.atInfo.clone();
        s.attributeInfo = this.attributeInfo.clone();
        s.recallInfo = this.recallInfo.clone();
        s.replyInfo = this.replyInfo.clone();
        s.unreadCount = this.unreadCount;
        // The maps are new HashMaps holding the same keys and values, so adding to one message's
        // map does not touch the other, but mutable values are shared.
        s.localExtension = new HashMap<>(this.localExtension);
        // Copying viewMap means the clone shares the cached parsed payload object; until setData
        // runs on one of them, changing that object is seen through both messages.
        s.viewMap = new HashMap<>(this.viewMap);
        s.userExtension = new HashMap<>(this.userExtension);
        s.extension = new HashMap<>(this.extension);
        s.origin = this.origin;
        return s;
    }

    public AtInfo getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(AtInfo atInfo) {
        this.atInfo = atInfo;
    }

    public AttributeInfo getAttributeInfo() {
        return attributeInfo;
    }

    public void setAttributeInfo(AttributeInfo attributeInfo) {
        this.attributeInfo = attributeInfo;
    }

    public ConversationIdentity getConversationIdentity() {
        return conversationIdentity;
    }

    public void setConversationIdentity(ConversationIdentity conversationIdentity) {
        // Unlike the constructor, this stores the caller's object itself without cloning it.
        this.conversationIdentity = conversationIdentity;
    }

    public String getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public Map<String, String> getExtension() {
        return extension;
    }

    /**
     * Stores the caller's map itself; later changes made through either reference affect this
     * message.
     */
    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }

    public HashMap<String, String> getLocalExtension() {
        return localExtension;
    }

    public void setLocalExtension(HashMap<String, String> localExtension) {
        this.localExtension = localExtension;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Object getOrigin() {
        return origin;
    }

    public void setOrigin(Object origin) {
        this.origin = origin;
    }

    public RecallInfo getRecallInfo() {
        return recallInfo;
    }

    public void setRecallInfo(RecallInfo recallInfo) {
        this.recallInfo = recallInfo;
    }

    public ReplyInfo getReplyInfo() {
        return replyInfo;
    }

    public void setReplyInfo(ReplyInfo replyInfo) {
        this.replyInfo = replyInfo;
    }

    public int getRevokeStatus() {
        return revokeStatus;
    }

    public void setRevokeStatus(int revokeStatus) {
        this.revokeStatus = revokeStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public Target getSender() {
        return sender;
    }

    public void setSender(Target sender) {
        this.sender = sender;
    }

    public long getSortedTime() {
        return sortedTime;
    }

    public void setSortedTime(long sortedTime) {
        this.sortedTime = sortedTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Map<String, Object> getUserExtension() {
        return userExtension;
    }

    public void setUserExtension(Map<String, Object> userExtension) {
        this.userExtension = userExtension;
    }


    public HashMap<String, Object> getViewMap() {
        return viewMap;
    }

    /**
     * Passing null here makes any typed getter throw a NullPointerException, while setData
     * tolerates it.
     */
    public void setViewMap(HashMap<String, Object> viewMap) {
        this.viewMap = viewMap;
    }

    @Override
    public String toString() {
        // revokeStatus and unreadCount are not included, and data is printed as its full JSON
        // text.
        return "MessageInfo{" +
                "messageId='" + messageId + '\'' +
                ", localId='" + localId + '\'' +
                ", conversationIdentity=" + conversationIdentity +
                ", dataType='" + dataType + '\'' +
                ", data='" + data + '\'' +
                ", mSendTime=" + sendTime +
                ", sortedTime=" + sortedTime +
                ", sendStatus=" + sendStatus +
                ", deleteStatus=" + deleteStatus +
                ", sender=" + sender +
                ", atInfo=" + atInfo +
                ", attributeInfo=" + attributeInfo +
                ", recallInfo=" + recallInfo +
                ", replyInfo=" + replyInfo +
                ", localExtension=" + localExtension +
                ", userExtension=" + userExtension +
                ", extension=" + extension +
                ", viewMap=" + viewMap +
                ", origin=" + origin +
                '}';
    }
}
