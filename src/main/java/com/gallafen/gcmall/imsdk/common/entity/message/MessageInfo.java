/*
 * Holds one chat message as a mutable bean that moves between Android components through Parcel
 * and is read and written by fastjson. The message body stays as raw JSON text in data. The typed
 * getters, such as getTextData or getImageData, turn it into a payload object through
 * getDataObject, which caches the last parsed object in viewMap until setData clears it. Identity
 * rests on localId alone, so equals and hashCode match messages by that one field. Each
 * non-constructor method first asks InstrumentAPI whether the shared static $surgeonFlag supports
 * its key; if so, it hands the call and its arguments to surgeon$dispatch instead of running its
 * own body.
 */
package com.gallafen.gcmall.imsdk.common.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.gcmall.imsdk.common.entity.conversation.ConversationIdentity;
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageAudioData;
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageEmoticonData;
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageFileData;
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageForwardingData;
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageImageData;
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageSystemTipsData;
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageTextData;
import com.gallafen.gcmall.imsdk.common.entity.message.data.MessageVideoData;
import com.gallafen.gcmall.imsdk.common.entity.target.Target;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@Keep
public class MessageInfo implements Parcelable {

    /**
     * Static, so a single value serves every instance. Each method copies it into a local before
     * the support check. When InstrumentAPI.support returns false for the method's key, the
     * method's own body runs.
     */
    private static transient ISurgeon $surgeonFlag;

    private String messageId;

    /**
     * The only field read by equals and hashCode. Changing it while the message sits in a HashSet,
     * or as a HashMap key, leaves the entry under its old hash.
     */
    private String localId;

    private ConversationIdentity conversationIdentity;

    private String dataType;

    /**
     * Raw body text. getDataObject passes it to JSON.parseObject with the requested payload class,
     * so its shape must fit whichever typed getter is called.
     */
    private String data;

    private long sendTime;

    private long sortedTime;

    /**
     * All four status and count ints start at 0. Nothing in this class gives their values a
     * meaning or checks their range.
     */
    private int unreadCount;

    private int sendStatus;

    private int deleteStatus;

    private int revokeStatus;

    /**
     * A fresh instance holds an empty Target, so getSender is non-null at first. setSender, or a
     * parcel that carried null, can still leave this null.
     */
    private Target sender;

    private AtInfo atInfo;
    private AttributeInfo attributeInfo;

    private RecallInfo recallInfo;
    private ReplyInfo replyInfo;

    /**
     * localExtension, extension and userExtension are all written to the parcel. viewMap is not
     * written, and it also holds the "data_object" cache used by getDataObject, so anything put in
     * it is lost when the message is parcelled.
     */
    private HashMap<String, String> localExtension;
    private HashMap<String, Object> viewMap;

    private Map<String, Object> userExtension;
    private Map<String, String> extension;

    /**
     * Neither parcelled, compared in equals, nor set by any constructor. It lives only on this
     * object within one process.
     */
    private Object origin;

    /**
     * Fills every nested object and map with an empty instance so callers can add to them without
     * null checks. The other two constructors call this() first, so they start from the same
     * defaults before overwriting fields.
     */
    public MessageInfo() {
        unreadCount = 0;
        sendStatus = 0;
        deleteStatus = 0;
        revokeStatus = 0;

        this.sender = new Target();

        this.atInfo = new AtInfo();
        this.attributeInfo = new AttributeInfo();

        this.recallInfo = new RecallInfo();
        this.replyInfo = new ReplyInfo();

        localExtension = new HashMap<>();
        viewMap = new HashMap<>();

        userExtension = new HashMap<>();
        extension = new HashMap<>();
    }

    /**
     * Compares localId only. For example, two messages with localId "L1" but different messageId
     * and data are equal. Two messages whose localId are both null are also equal, because
     * Objects.equals(null, null) is true. The getClass check makes a subclass instance never equal
     * to a MessageInfo.
     */
    @Override
    public boolean equals(Object o) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "999138616")) {
            return ((Boolean) surgeon.surgeon$dispatch("999138616", new Object[]{this, o})).booleanValue();
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MessageInfo that = (MessageInfo) o;
        return Objects.equals(localId, that.localId);
    }

    /**
     * Returns the body parsed as clazz and keeps one parsed object in viewMap. Every typed getter
     * below shares that single "data_object" slot.
     */
    @JSONField(serialize = false, deserialize = false)
    public <T> T getDataObject(Class<T> clazz) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1334338025")) {
            return (T) surgeon.surgeon$dispatch("1334338025", new Object[]{this, clazz});
        }
        // parsed data is cached in the view map until setData replaces it
        if (viewMap.containsKey("data_object")) {
            Object object = viewMap.get("data_object");
            // A cached object of another class is not returned. For example, after getTextData
            // caches a MessageTextData, a call to getImageData fails this check, parses data again
            // as MessageImageData and overwrites the slot. The next getTextData then parses once
            // more.
            if (clazz.isInstance(object)) {
                return (T) object;
            }
        }
        // Parses from data on every cache miss.
        T object = JSON.parseObject(data, clazz);
        // A null parse result is not cached, so the next call tries parsing again.
        if (object != null) {
            viewMap.put("data_object", object);
        }
        return object;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one. Adding,
     * removing or reordering a write here without the same change there shifts every later read.
     * viewMap and origin are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "517402534")) {
            surgeon.surgeon$dispatch("517402534", new Object[]{this, dest, flags});
            return;
        }
        dest.writeString(messageId);
        dest.writeString(localId);
        // writeParcelable records the object's class name before its contents, so a null nested
        // object is written too and comes back as null.
        dest.writeParcelable(conversationIdentity, flags);
        dest.writeString(dataType);
        dest.writeString(data);
        dest.writeLong(sendTime);
        dest.writeLong(sortedTime);
        dest.writeInt(sendStatus);
        dest.writeInt(deleteStatus);
        dest.writeInt(revokeStatus);
        dest.writeInt(unreadCount);
        dest.writeParcelable(sender, flags);

        dest.writeParcelable(atInfo, flags);
        dest.writeParcelable(attributeInfo, flags);

        dest.writeParcelable(recallInfo, flags);
        dest.writeParcelable(replyInfo, flags);

        // The three maps are written in the order extension, localExtension, userExtension. The
        // constructor reads them back in that same order.
        dest.writeMap(extension);
        dest.writeMap(localExtension);
        dest.writeMap(userExtension);
    }

    /**
     * Stores the result of conversationIdentity.clone() rather than the caller's reference. A null
     * argument throws NullPointerException here. setConversationIdentity, by contrast, stores the
     * reference it is given.
     */
    public MessageInfo(ConversationIdentity conversationIdentity) {
        this();
        this.conversationIdentity = conversationIdentity.clone();
    }

    /**
     * Calls this() first, so viewMap starts empty and origin null, since neither is in the parcel.
     * Every other field defaulted by this() is then overwritten with what was read, including a
     * null for any nested object that was written as null.
     */
    protected MessageInfo(Parcel in) {
        this();

        messageId = in.readString();
        localId = in.readString();
        conversationIdentity = in.readParcelable(ConversationIdentity.class.getClassLoader());
        dataType = in.readString();
        data = in.readString();
        sendTime = in.readLong();
        sortedTime = in.readLong();
        // The four ints are read in the order send, delete, revoke, unread, matching
        // writeToParcel. unreadCount comes last even though it is declared first.
        sendStatus = in.readInt();
        deleteStatus = in.readInt();
        revokeStatus = in.readInt();
        unreadCount = in.readInt();

        sender = in.readParcelable(Target.class.getClassLoader());

        atInfo = in.readParcelable(AtInfo.class.getClassLoader());
        attributeInfo = in.readParcelable(AttributeInfo.class.getClassLoader());

        recallInfo = in.readParcelable(RecallInfo.class.getClassLoader());
        replyInfo = in.readParcelable(ReplyInfo.class.getClassLoader());

        // readHashMap builds new HashMaps that replace the empty maps created by this(). Their
        // order must mirror the writeMap calls.
        extension = in.readHashMap(Map.class.getClassLoader());
        localExtension = in.readHashMap(Map.class.getClassLoader());
        userExtension = in.readHashMap(Map.class.getClassLoader());
    }

    /**
     * Parcel looks up this static field by name to rebuild instances. It has its own $surgeonFlag,
     * separate from the outer class's field.
     */
    public static final Creator<MessageInfo> CREATOR = new Creator<MessageInfo>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageInfo createFromParcel(Parcel in) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1946219751")) {
                return (MessageInfo) surgeon.surgeon$dispatch("1946219751", new Object[]{this, in});
            }
            // Delegates to the protected Parcel constructor, which holds all the field-order
            // logic.
            return new MessageInfo(in);
        }

        @Override
        public MessageInfo[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-519897158")) {
                return (MessageInfo[]) surgeon.surgeon$dispatch("-519897158", new Object[]{this, size});
            }
            // Returns an array of nulls of the requested length, as Parcel expects for typed
            // arrays.
            return new MessageInfo[size];
        }
    };

    /**
     * Returns 0, meaning the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2110965819")) {
            return ((Integer) surgeon.surgeon$dispatch("-2110965819", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Nullable
    public AtInfo getAtInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-535167581")) {
            return (AtInfo) surgeon.surgeon$dispatch("-535167581", new Object[]{this});
        }
        return atInfo;
    }

    public AttributeInfo getAttributeInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "121384097")) {
            return (AttributeInfo) surgeon.surgeon$dispatch("121384097", new Object[]{this});
        }
        return attributeInfo;
    }

    /**
     * Each typed getter below, from getAudioData to getVideoData, only names a payload class for
     * getDataObject. The JSONField flags keep fastjson from calling them while serializing or
     * filling the bean.
     */
    @JSONField(serialize = false, deserialize = false)
    public MessageAudioData getAudioData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1533639779")) {
            return (MessageAudioData) surgeon.surgeon$dispatch("1533639779", new Object[]{this});
        }
        return getDataObject(MessageAudioData.class);
    }

    /**
     * Returns the stored reference, not a copy, so changes through it affect this message.
     */
    public ConversationIdentity getConversationIdentity() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1879838819")) {
            return (ConversationIdentity) surgeon.surgeon$dispatch("-1879838819", new Object[]{this});
        }
        return conversationIdentity;
    }

    public String getData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1166530195")) {
            return (String) surgeon.surgeon$dispatch("-1166530195", new Object[]{this});
        }
        return data;
    }

    public String getDataType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "533617351")) {
            return (String) surgeon.surgeon$dispatch("533617351", new Object[]{this});
        }
        return dataType;
    }

    public int getDeleteStatus() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1078583085")) {
            return ((Integer) surgeon.surgeon$dispatch("-1078583085", new Object[]{this})).intValue();
        }
        return deleteStatus;
    }

    /**
     * Declared synchronized, so this getter holds the monitor of this for the whole
     * parse-and-cache step inside getDataObject.
     */
    @JSONField(serialize = false, deserialize = false)
    public synchronized MessageEmoticonData getEmoticonData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1480176515")) {
            return (MessageEmoticonData) surgeon.surgeon$dispatch("1480176515", new Object[]{this});
        }
        return getDataObject(MessageEmoticonData.class);
    }

    /**
     * Returns the live map. Edits made through it appear in the next writeToParcel and toString.
     */
    public Map<String, String> getExtension() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-953923197")) {
            return (Map) surgeon.surgeon$dispatch("-953923197", new Object[]{this});
        }
        return extension;
    }

    @JSONField(serialize = false, deserialize = false)
    public synchronized MessageFileData getFileData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1623559831")) {
            return (MessageFileData) surgeon.surgeon$dispatch("1623559831", new Object[]{this});
        }
        return getDataObject(MessageFileData.class);
    }

    @JSONField(serialize = false, deserialize = false)
    public MessageForwardingData getForwardingData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1255867989")) {
            return (MessageForwardingData) surgeon.surgeon$dispatch("1255867989", new Object[]{this});
        }
        return getDataObject(MessageForwardingData.class);
    }

    @JSONField(serialize = false, deserialize = false)
    public MessageImageData getImageData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "141044355")) {
            return (MessageImageData) surgeon.surgeon$dispatch("141044355", new Object[]{this});
        }
        return getDataObject(MessageImageData.class);
    }

    /**
     * Returns the live HashMap. It is parcelled along with extension and userExtension.
     */
    public HashMap<String, String> getLocalExtension() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1063944460")) {
            return (HashMap) surgeon.surgeon$dispatch("1063944460", new Object[]{this});
        }
        return localExtension;
    }

    public String getLocalId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-45549383")) {
            return (String) surgeon.surgeon$dispatch("-45549383", new Object[]{this});
        }
        return localId;
    }

    public String getMessageId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1779997269")) {
            return (String) surgeon.surgeon$dispatch("1779997269", new Object[]{this});
        }
        return messageId;
    }

    public Object getOrigin() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "486872955")) {
            return surgeon.surgeon$dispatch("486872955", new Object[]{this});
        }
        return origin;
    }

    public RecallInfo getRecallInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1974861543")) {
            return (RecallInfo) surgeon.surgeon$dispatch("1974861543", new Object[]{this});
        }
        return recallInfo;
    }

    public ReplyInfo getReplyInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-359849887")) {
            return (ReplyInfo) surgeon.surgeon$dispatch("-359849887", new Object[]{this});
        }
        return replyInfo;
    }

    public int getRevokeStatus() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "196763224")) {
            return ((Integer) surgeon.surgeon$dispatch("196763224", new Object[]{this})).intValue();
        }
        return revokeStatus;
    }

    public int getSendStatus() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1037697430")) {
            return ((Integer) surgeon.surgeon$dispatch("1037697430", new Object[]{this})).intValue();
        }
        return sendStatus;
    }

    public long getSendTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1786455260")) {
            return ((Long) surgeon.surgeon$dispatch("1786455260", new Object[]{this})).longValue();
        }
        return sendTime;
    }

    public Target getSender() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1658038833")) {
            return (Target) surgeon.surgeon$dispatch("-1658038833", new Object[]{this});
        }
        return sender;
    }

    public long getSortedTime() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1321462279")) {
            return ((Long) surgeon.surgeon$dispatch("1321462279", new Object[]{this})).longValue();
        }
        return sortedTime;
    }

    /**
     * Also synchronized, like getEmoticonData, getFileData and getVideoData.
     */
    @JSONField(serialize = false, deserialize = false)
    public synchronized MessageSystemTipsData getSystemTipsData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1771437761")) {
            return (MessageSystemTipsData) surgeon.surgeon$dispatch("1771437761", new Object[]{this});
        }
        return getDataObject(MessageSystemTipsData.class);
    }

    @JSONField(serialize = false, deserialize = false)
    public MessageTextData getTextData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-770423627")) {
            return (MessageTextData) surgeon.surgeon$dispatch("-770423627", new Object[]{this});
        }
        return getDataObject(MessageTextData.class);
    }

    public int getUnreadCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "975121344")) {
            return ((Integer) surgeon.surgeon$dispatch("975121344", new Object[]{this})).intValue();
        }
        return unreadCount;
    }

    public Map<String, Object> getUserExtension() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "437198254")) {
            return (Map) surgeon.surgeon$dispatch("437198254", new Object[]{this});
        }
        return userExtension;
    }

    @JSONField(serialize = false, deserialize = false)
    public synchronized MessageVideoData getVideoData() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "750255747")) {
            return (MessageVideoData) surgeon.surgeon$dispatch("750255747", new Object[]{this});
        }
        return getDataObject(MessageVideoData.class);
    }

    /**
     * Returns the live cache map. Removing "data_object" from it forces the next typed getter to
     * parse data again.
     */
    public HashMap<String, Object> getViewMap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1246015097")) {
            return (HashMap) surgeon.surgeon$dispatch("1246015097", new Object[]{this});
        }
        return viewMap;
    }

    /**
     * Hashes localId only, which keeps it consistent with equals. Objects.hash wraps the value in
     * a one-element array, so a null localId yields 31 and any other value yields 31 plus
     * localId.hashCode().
     */
    @Override
    public int hashCode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1908082927")) {
            return ((Integer) surgeon.surgeon$dispatch("1908082927", new Object[]{this})).intValue();
        }
        return Objects.hash(localId);
    }

    public void setAtInfo(AtInfo atInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1501064391")) {
            surgeon.surgeon$dispatch("1501064391", new Object[]{this, atInfo});
        } else {
            this.atInfo = atInfo;
        }
    }

    public void setAttributeInfo(AttributeInfo attributeInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "612080701")) {
            surgeon.surgeon$dispatch("612080701", new Object[]{this, attributeInfo});
        } else {
            this.attributeInfo = attributeInfo;
        }
    }

    /**
     * Stores the reference as given, unlike the constructor, which clones it.
     */
    public void setConversationIdentity(ConversationIdentity conversationIdentity) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-708561677")) {
            surgeon.surgeon$dispatch("-708561677", new Object[]{this, conversationIdentity});
        } else {
            this.conversationIdentity = conversationIdentity;
        }
    }

    /**
     * Replacing the text drops the cached parsed object, so the next typed getter parses the new
     * body instead of returning the old payload.
     */
    public void setData(String data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2095454447")) {
            surgeon.surgeon$dispatch("-2095454447", new Object[]{this, data});
            return;
        }
        this.data = data;
        // viewMap is checked for null because setViewMap can store any reference, including null.
        if (viewMap != null) {
            viewMap.remove("data_object");
        }
    }

    /**
     * Does not touch the cache. getDataObject picks a payload only by the class requested, not by
     * dataType.
     */
    public void setDataType(String dataType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-520059145")) {
            surgeon.surgeon$dispatch("-520059145", new Object[]{this, dataType});
        } else {
            this.dataType = dataType;
        }
    }

    public void setDeleteStatus(int deleteStatus) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-620035281")) {
            surgeon.surgeon$dispatch("-620035281", new Object[]{this, deleteStatus});
        } else {
            this.deleteStatus = deleteStatus;
        }
    }

    public void setExtension(Map<String, String> ext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "490641771")) {
            surgeon.surgeon$dispatch("490641771", new Object[]{this, ext});
        } else {
            this.extension = ext;
        }
    }

    public void setLocalExtension(HashMap<String, String> localExt) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1850626614")) {
            surgeon.surgeon$dispatch("1850626614", new Object[]{this, localExt});
        } else {
            this.localExtension = localExt;
        }
    }

    /**
     * Changes what equals and hashCode use. Set it before the message is placed in any hash-based
     * collection.
     */
    public void setLocalId(String localId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1266682845")) {
            surgeon.surgeon$dispatch("1266682845", new Object[]{this, localId});
        } else {
            this.localId = localId;
        }
    }

    public void setMessageId(String messageId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1675102913")) {
            surgeon.surgeon$dispatch("1675102913", new Object[]{this, messageId});
        } else {
            this.messageId = messageId;
        }
    }

    /**
     * The stored object takes no part in parcelling or equality. It can be any type.
     */
    public void setOrigin(Object origin) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1217266727")) {
            surgeon.surgeon$dispatch("1217266727", new Object[]{this, origin});
        } else {
            this.origin = origin;
        }
    }

    public void setRecallInfo(RecallInfo recallInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "346887303")) {
            surgeon.surgeon$dispatch("346887303", new Object[]{this, recallInfo});
        } else {
            this.recallInfo = recallInfo;
        }
    }

    public void setReplyInfo(ReplyInfo replyInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1696138273")) {
            surgeon.surgeon$dispatch("1696138273", new Object[]{this, replyInfo});
        } else {
            this.replyInfo = replyInfo;
        }
    }

    public void setRevokeStatus(int revokeStatus) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "260994634")) {
            surgeon.surgeon$dispatch("260994634", new Object[]{this, revokeStatus});
        } else {
            this.revokeStatus = revokeStatus;
        }
    }

    public void setSendStatus(int sendStatus) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1163726284")) {
            surgeon.surgeon$dispatch("1163726284", new Object[]{this, sendStatus});
        } else {
            this.sendStatus = sendStatus;
        }
    }

    public void setSendTime(long sendTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "456321512")) {
            surgeon.surgeon$dispatch("456321512", new Object[]{this, sendTime});
        } else {
            this.sendTime = sendTime;
        }
    }

    public void setSender(Target sender) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-166692867")) {
            surgeon.surgeon$dispatch("-166692867", new Object[]{this, sender});
        } else {
            this.sender = sender;
        }
    }

    public void setSortedTime(long sortedTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1370502941")) {
            surgeon.surgeon$dispatch("1370502941", new Object[]{this, sortedTime});
        } else {
            this.sortedTime = sortedTime;
        }
    }

    /**
     * Stored as given, with no range check, so a negative count is kept.
     */
    public void setUnreadCount(int unreadCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1084054090")) {
            surgeon.surgeon$dispatch("1084054090", new Object[]{this, unreadCount});
        } else {
            this.unreadCount = unreadCount;
        }
    }

    public void setUserExtension(Map<String, Object> userExtension) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-49057632")) {
            surgeon.surgeon$dispatch("-49057632", new Object[]{this, userExtension});
        } else {
            this.userExtension = userExtension;
        }
    }

    /**
     * The cache lives inside this map, so swapping in a new map also discards any parsed object
     * cached in the old one.
     */
    public void setViewMap(HashMap<String, Object> viewMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1259259439")) {
            surgeon.surgeon$dispatch("-1259259439", new Object[]{this, viewMap});
        } else {
            this.viewMap = viewMap;
        }
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2020202229")) {
            return (String) surgeon.surgeon$dispatch("2020202229", new Object[]{this});
        }
        // Prints the raw data text and the whole viewMap, including any cached parsed object. The
        // send time appears under the label mSendTime.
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
