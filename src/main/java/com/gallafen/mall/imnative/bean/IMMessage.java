/*
 * Models one IM chat message mapped to the immessage SQLite table: sender, time, status, type,
 * three image sizes, text, html, owning ids and upload percent. Identity rests on messageId alone,
 * and equals and hashCode both derive from it, so hash-based collections treat messages sharing an
 * id as one. getUserSend parses the reservedData JSON on demand and caches the flag, and
 * setReservedData resets that cache. Each method except hashCode first checks InstrumentAPI for
 * its own id and, if supported, lets $surgeonFlag handle the call. hashCode makes no check of its
 * own but reads the id through getMessageId, which does.
 */
package com.gallafen.mall.imnative.bean;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.gallafen.commonlibrary.afinal.annotation.sqlite.Table;
import com.gallafen.commonlibrary.afinal.annotation.sqlite.Transient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM消息
 */
@Table(name = "immessage")
public class IMMessage {
    /**
     * Static dispatcher consulted at the top of each method except hashCode. Callers cast and
     * unbox its result, so for the int, long and boolean getters it must return a non-null
     * Integer, Long or Boolean.
     */
    private static transient ISurgeon $surgeonFlag;
    @Transient
    private static final String TAG = "IMMessage";

    @Transient
    private String tempThumbNail = "IMMessage";

    /**
     * 消息发送方
     */
    private String uid;
    /**
     * 消息发送时间
     */
    private long msgTime;
    /**
     * 消息状态
     */
    private int status;
    /**
     * 消息类型
     */
    private int msgType;
    /**
     * 大图
     */
    private String origin;
    /**
     * 小图
     */
    private String thumbnail;
    /**
     * 中图
     */
    private String middle;
    /**
     * 内容
     */
    private String text;
    /**
     * Html
     */
    private String html;
    /**
     * 二级id
     */
    private String belongId;
    private String dialogId;
    /**
     * Separate from messageId; equals and hashCode ignore it.
     */
    private int _id;
    private long messageId;
    private long talkerId;
    private String talkerNickName;
    private int percent;
    /** 是否不带avatar显示 */
    private boolean withoutAvatar;
    /**
     * Package-private, so a write from this package can skip setReservedData, and such a write
     * leaves any cached userSend stale.
     */
    String reservedData;
    /**
     * Boxed so that null can mean not yet parsed; getUserSend fills it and setReservedData resets
     * it to null.
     */
    private Boolean userSend;

    /**
     * Equality is by messageId: two messages with the same id are equal whatever their other
     * fields hold. Otherwise super.equals falls back to identity, so a message always equals
     * itself. Messages never given an id both hold 0 and therefore compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (InstrumentAPI.support($surgeonFlag, "409379274")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("409379274", new Object[]{this, o});
        }
        // The id is read through getMessageId on both sides, so when the dispatcher handles that
        // getter, its result decides equality.
        if (o != null && o instanceof IMMessage) {
            IMMessage other = (IMMessage) o;
            if (other.getMessageId() == this.getMessageId()) {
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its halves, matching equals so that equal
        // ids give equal hashes. Example: id 0x100000002 gives 0x100000002 ^ 1 = 0x100000003,
        // whose low int is 3.
        long id = getMessageId();
        return (int) (id ^ (id >>> 32));
    }

    /**
     * Reads the userSend flag out of the reservedData JSON, parsing only when no cached value
     * exists.
     */
    public boolean getUserSend() {
        if (InstrumentAPI.support($surgeonFlag, "1689471708")) {
            // The returned Boolean is unboxed, so the dispatcher must not return null here.
            return (Boolean) $surgeonFlag.surgeon$dispatch("1689471708", new Object[]{this});
        }
        // A cached value is returned until setReservedData clears it.
        if (userSend != null) {
            // Unboxes the cached Boolean, which is non-null at this point.
            return userSend;
        }
        // A null or empty reservedData yields false without caching anything, so later calls check
        // the string again.
        if (TextUtils.isEmpty(reservedData)) {
            return false;
        }
        try {
            // For reservedData {"userSend":true} this parses to true and caches it. optBoolean
            // gives false when the key is missing, and that false is cached too.
            JSONObject object = new JSONObject(reservedData);
            userSend = object.optBoolean("userSend");
            return userSend;
        } catch (JSONException e) {
            // Malformed JSON yields false but leaves userSend null, so each later call parses the
            // string again.
            return false;
        }
    }

    public String getBelongId() {
        if (InstrumentAPI.support($surgeonFlag, "-1123948529")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1123948529", new Object[]{this});
        }
        return belongId;
    }

    public String getDialogId() {
        if (InstrumentAPI.support($surgeonFlag, "-553496744")) {
            return (String) $surgeonFlag.surgeon$dispatch("-553496744", new Object[]{this});
        }
        return dialogId;
    }

    public String getHtml() {
        if (InstrumentAPI.support($surgeonFlag, "-437243008")) {
            return (String) $surgeonFlag.surgeon$dispatch("-437243008", new Object[]{this});
        }
        return html;
    }

    public long getMessageId() {
        if (InstrumentAPI.support($surgeonFlag, "-951071439")) {
            // The result is cast to Long and unboxed, so the dispatcher must return a Long, not an
            // Integer, or the cast throws.
            return (Long) $surgeonFlag.surgeon$dispatch("-951071439", new Object[]{this});
        }
        return messageId;
    }

    public String getMiddle() {
        if (InstrumentAPI.support($surgeonFlag, "-930958870")) {
            return (String) $surgeonFlag.surgeon$dispatch("-930958870", new Object[]{this});
        }
        return middle;
    }

    public long getMsgTime() {
        if (InstrumentAPI.support($surgeonFlag, "-2033541691")) {
            return (Long) $surgeonFlag.surgeon$dispatch("-2033541691", new Object[]{this});
        }
        return msgTime;
    }

    public int getMsgType() {
        if (InstrumentAPI.support($surgeonFlag, "-1572704713")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("-1572704713", new Object[]{this});
        }
        return msgType;
    }

    public String getOrigin() {
        if (InstrumentAPI.support($surgeonFlag, "441718011")) {
            return (String) $surgeonFlag.surgeon$dispatch("441718011", new Object[]{this});
        }
        return origin;
    }

    public int getPercent() {
        if (InstrumentAPI.support($surgeonFlag, "-782971891")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("-782971891", new Object[]{this});
        }
        return percent;
    }

    public String getReservedData() {
        if (InstrumentAPI.support($surgeonFlag, "-1534151865")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1534151865", new Object[]{this});
        }
        // Returns the raw string; getUserSend is the method that interprets it.
        return reservedData;
    }

    public int getStatus() {
        if (InstrumentAPI.support($surgeonFlag, "1952099820")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("1952099820", new Object[]{this});
        }
        return status;
    }

    public long getTalkerId() {
        if (InstrumentAPI.support($surgeonFlag, "-1515112501")) {
            return (Long) $surgeonFlag.surgeon$dispatch("-1515112501", new Object[]{this});
        }
        return talkerId;
    }

    public String getTalkerNickName() {
        if (InstrumentAPI.support($surgeonFlag, "-1036296356")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1036296356", new Object[]{this});
        }
        return talkerNickName;
    }

    public String getTempThumbNail() {
        if (InstrumentAPI.support($surgeonFlag, "1344668441")) {
            return (String) $surgeonFlag.surgeon$dispatch("1344668441", new Object[]{this});
        }
        return tempThumbNail;
    }

    public String getText() {
        if (InstrumentAPI.support($surgeonFlag, "-1985897470")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1985897470", new Object[]{this});
        }
        // Never returns null: an unset or null text becomes the empty string, while toString
        // prints the raw field and so shows null.
        return text != null ? text : "";
    }

    public String getThumbnail() {
        if (InstrumentAPI.support($surgeonFlag, "-1564410515")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1564410515", new Object[]{this});
        }
        return thumbnail;
    }

    public String getUid() {
        if (InstrumentAPI.support($surgeonFlag, "-1242097839")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1242097839", new Object[]{this});
        }
        return uid;
    }

    public boolean getWithoutAvatar() {
        if (InstrumentAPI.support($surgeonFlag, "-2120222942")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("-2120222942", new Object[]{this});
        }
        return withoutAvatar;
    }

    public int get_id() {
        if (InstrumentAPI.support($surgeonFlag, "732821336")) {
            return (Integer) $surgeonFlag.surgeon$dispatch("732821336", new Object[]{this});
        }
        return _id;
    }

    public void setBelongId(String belongId) {
        if (InstrumentAPI.support($surgeonFlag, "-364993873")) {
            $surgeonFlag.surgeon$dispatch("-364993873", new Object[]{this, belongId});
            return;
        }
        this.belongId = belongId;
    }

    /**
     * The parameter is named belongId but its value goes into dialogId; the belongId field is
     * untouched.
     */
    public void setDialogId(String belongId) {
        if (InstrumentAPI.support($surgeonFlag, "139142278")) {
            $surgeonFlag.surgeon$dispatch("139142278", new Object[]{this, belongId});
            return;
        }
        this.dialogId = belongId;
    }

    public void setHtml(String html) {
        if (InstrumentAPI.support($surgeonFlag, "-962388130")) {
            $surgeonFlag.surgeon$dispatch("-962388130", new Object[]{this, html});
            return;
        }
        this.html = html;
    }

    /**
     * Nothing is rehashed here: remove the message from any HashSet or HashMap before changing its
     * id and add it back afterwards, or it sits in the wrong bucket.
     */
    public void setMessageId(long messageId) {
        if (InstrumentAPI.support($surgeonFlag, "-1249855589")) {
            $surgeonFlag.surgeon$dispatch("-1249855589", new Object[]{this, messageId});
            return;
        }
        this.messageId = messageId;
    }

    public void setMiddle(String middle) {
        if (InstrumentAPI.support($surgeonFlag, "-190045900")) {
            $surgeonFlag.surgeon$dispatch("-190045900", new Object[]{this, middle});
            return;
        }
        this.middle = middle;
    }

    public void setMsgTime(long msgTime) {
        if (InstrumentAPI.support($surgeonFlag, "-386988409")) {
            $surgeonFlag.surgeon$dispatch("-386988409", new Object[]{this, msgTime});
            return;
        }
        this.msgTime = msgTime;
    }

    public void setMsgType(int msgType) {
        if (InstrumentAPI.support($surgeonFlag, "1014055091")) {
            $surgeonFlag.surgeon$dispatch("1014055091", new Object[]{this, msgType});
            return;
        }
        this.msgType = msgType;
    }

    public void setOrigin(String origin) {
        if (InstrumentAPI.support($surgeonFlag, "-586735549")) {
            $surgeonFlag.surgeon$dispatch("-586735549", new Object[]{this, origin});
            return;
        }
        this.origin = origin;
    }

    public void setPercent(int percent) {
        if (InstrumentAPI.support($surgeonFlag, "-274031203")) {
            $surgeonFlag.surgeon$dispatch("-274031203", new Object[]{this, percent});
            return;
        }
        this.percent = percent;
    }

    public void setReservedData(String reservedData) {
        // When the dispatcher handles this call, neither assignment runs and any cached userSend
        // stays as it was.
        if (InstrumentAPI.support($surgeonFlag, "83813495")) {
            $surgeonFlag.surgeon$dispatch("83813495", new Object[]{this, reservedData});
            return;
        }
        this.reservedData = reservedData;
        // Clearing the cache makes the next getUserSend parse the new string; without this reset,
        // the flag from the old data would keep being returned.
        this.userSend = null;
    }

    public void setStatus(int status) {
        if (InstrumentAPI.support($surgeonFlag, "1159713334")) {
            $surgeonFlag.surgeon$dispatch("1159713334", new Object[]{this, status});
            return;
        }
        this.status = status;
    }

    public void setTalkerId(long talkerId) {
        if (InstrumentAPI.support($surgeonFlag, "1186936025")) {
            $surgeonFlag.surgeon$dispatch("1186936025", new Object[]{this, talkerId});
            return;
        }
        this.talkerId = talkerId;
    }

    public void setTalkerNickName(String talkerNickName) {
        if (InstrumentAPI.support($surgeonFlag, "-1177522686")) {
            $surgeonFlag.surgeon$dispatch("-1177522686", new Object[]{this, talkerNickName});
            return;
        }
        this.talkerNickName = talkerNickName;
    }

    public void setTempThumbNail(String tempThumbNail) {
        if (InstrumentAPI.support($surgeonFlag, "1161352317")) {
            $surgeonFlag.surgeon$dispatch("1161352317", new Object[]{this, tempThumbNail});
            return;
        }
        this.tempThumbNail = tempThumbNail;
    }

    /**
     * Null is accepted and stored; getText presents it as the empty string.
     */
    public void setText(String text) {
        if (InstrumentAPI.support($surgeonFlag, "-1726036196")) {
            $surgeonFlag.surgeon$dispatch("-1726036196", new Object[]{this, text});
            return;
        }
        this.text = text;
    }

    public void setThumbnail(String thumbnail) {
        if (InstrumentAPI.support($surgeonFlag, "1077676713")) {
            $surgeonFlag.surgeon$dispatch("1077676713", new Object[]{this, thumbnail});
            return;
        }
        this.thumbnail = thumbnail;
    }

    public void setUid(String uid) {
        if (InstrumentAPI.support($surgeonFlag, "1568220741")) {
            $surgeonFlag.surgeon$dispatch("1568220741", new Object[]{this, uid});
            return;
        }
        this.uid = uid;
    }

    public void setWithoutAvatar(boolean withoutAvatar) {
        if (InstrumentAPI.support($surgeonFlag, "-1913279510")) {
            $surgeonFlag.surgeon$dispatch("-1913279510", new Object[]{this, withoutAvatar});
            return;
        }
        this.withoutAvatar = withoutAvatar;
    }

    public void set_id(int _id) {
        if (InstrumentAPI.support($surgeonFlag, "-1115507278")) {
            $surgeonFlag.surgeon$dispatch("-1115507278", new Object[]{this, _id});
            return;
        }
        this._id = _id;
    }

    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "917531811")) {
            return (String) $surgeonFlag.surgeon$dispatch("917531811", new Object[]{this});
        }
        // Lists every field except userSend and reservedData, and prints text raw rather than
        // through getText.
        return "IMMessage{" +
                "tempThumbNail='" + tempThumbNail + '\'' +
                ", uid='" + uid + '\'' +
                ", msgTime=" + msgTime +
                ", status=" + status +
                ", msgType=" + msgType +
                ", origin='" + origin + '\'' +
                ", thumbnail='" + thumbnail + '\'' +
                ", middle='" + middle + '\'' +
                ", text='" + text + '\'' +
                ", html='" + html + '\'' +
                ", belongId='" + belongId + '\'' +
                ", dialogId='" + dialogId + '\'' +
                ", _id=" + _id +
                ", messageId=" + messageId +
                ", talkerId=" + talkerId +
                ", talkerNickName='" + talkerNickName + '\'' +
                ", percent=" + percent +
                ", withoutAvatar=" + withoutAvatar +
                '}';
    }
}
