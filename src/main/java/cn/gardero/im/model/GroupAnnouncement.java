/*
 * Describes one group notice, mapped to and from JSON by fastjson through the @JSONField names and
 * carried across Android Parcels. Several JSON keys differ from the Java names: creator fills
 * author, content fills text, modifyTime fills updateDt and ext fills extra. writeToParcel and the
 * Parcel constructor must list the ten fields in the same order, because a Parcel stores values
 * without their names. Every method first offers its call to the static ISurgeon hook through
 * InstrumentAPI and runs its own body only when the hook does not claim that key.
 */
package cn.gardero.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class GroupAnnouncement implements Parcelable {
    /**
     * Shared by every method of this class; the CREATOR below declares its own separate hook
     * field.
     */
    private static transient ISurgeon $surgeonFlag;
    @JSONField(name = "groupId")
    public String groupId;
    @JSONField(name = "noticeId")
    public String noticeId;
    /**
     * The JSON key creator lands in author, so code that reads the JSON by key and code that reads
     * this object use different names for one value.
     */
    @JSONField(name = "creator")
    public String author;
    @JSONField(name = "content")
    public String text;
    /**
     * Read from modifyTime as a long. The Parcel form writes it with writeLong between text and
     * status.
     */
    @JSONField(name = "modifyTime")
    public long updateDt;
    @JSONField(name = "status")
    public String status;

    /**
     * Stored as an int from the JSON stick key, defaulting to 0 when the key is absent.
     */
    @JSONField(name = "stick")
    public int stick;

    @JSONField(name = "title")
    public String title;

    /**
     * 扩展
     */
    @JSONField(name = "ext")
    public String extra;

    @JSONField(name = "type")
    public int type;

    /**
     * Sets only the three given fields; the rest stay null or 0 until assigned, including noticeId
     * and title.
     */
    public GroupAnnouncement(String groupId, String author, String text) {
        this.groupId = groupId;
        this.author = author;
        this.text = text;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "161832447")) {
            return (Integer) surgeon.surgeon$dispatch("161832447", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1493384020")) {
            surgeon.surgeon$dispatch("-1493384020", new Object[]{this, dest, flags});
            return;
        }
        // The write order is groupId, noticeId, author, text, updateDt, status, stick, title,
        // extra, type. The constructor below must read in exactly this sequence.
        dest.writeString(this.groupId);
        dest.writeString(this.noticeId);
        dest.writeString(this.author);
        dest.writeString(this.text);
        dest.writeLong(this.updateDt);
        dest.writeString(this.status);
        dest.writeInt(this.stick);
        dest.writeString(this.title);
        dest.writeString(this.extra);
        dest.writeInt(this.type);
    }

    /**
     * Needed so fastjson can build an instance before it fills the fields from JSON.
     */
    public GroupAnnouncement() {
    }

    /**
     * Reads the ten values in the order writeToParcel wrote them; a mismatch would, for example,
     * read the updateDt long's bytes as part of a string.
     */
    protected GroupAnnouncement(Parcel in) {
        this.groupId = in.readString();
        this.noticeId = in.readString();
        this.author = in.readString();
        this.text = in.readString();
        this.updateDt = in.readLong();
        this.status = in.readString();
        this.stick = in.readInt();
        this.title = in.readString();
        this.extra = in.readString();
        this.type = in.readInt();
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor, and newArray allocates a
     * null-filled array of the given size.
     */
    public static final Creator<GroupAnnouncement> CREATOR = new Creator<GroupAnnouncement>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public GroupAnnouncement createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1205987626")) {
                return (GroupAnnouncement) surgeon.surgeon$dispatch("-1205987626", new Object[]{this, source});
            }
            return new GroupAnnouncement(source);
        }

        @Override
        public GroupAnnouncement[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1919612457")) {
                return (GroupAnnouncement[]) surgeon.surgeon$dispatch("-1919612457", new Object[]{this, size});
            }
            return new GroupAnnouncement[size];
        }
    };

    /**
     * Each getter and setter below returns or assigns its field unless the hook claims the key.
     * The fields are also public, so direct access bypasses these methods and any hook on them.
     */
    public String getAuthor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "974153864")) {
            return (String) surgeon.surgeon$dispatch("974153864", new Object[]{this});
        }
        return author;
    }

    public String getExtra() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2120857321")) {
            return (String) surgeon.surgeon$dispatch("2120857321", new Object[]{this});
        }
        return extra;
    }

    public String getGroupId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1447273901")) {
            return (String) surgeon.surgeon$dispatch("-1447273901", new Object[]{this});
        }
        return groupId;
    }

    public String getNoticeId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-918054768")) {
            return (String) surgeon.surgeon$dispatch("-918054768", new Object[]{this});
        }
        return noticeId;
    }

    public String getStatus() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-786899601")) {
            return (String) surgeon.surgeon$dispatch("-786899601", new Object[]{this});
        }
        return status;
    }

    /**
     * The hook must return a non-null Integer here, because the cast result is unboxed to int; the
     * same holds for getType and for the Long in getUpdateDt.
     */
    public int getStick() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1450720758")) {
            return (Integer) surgeon.surgeon$dispatch("-1450720758", new Object[]{this});
        }
        return stick;
    }

    public String getText() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-63181910")) {
            return (String) surgeon.surgeon$dispatch("-63181910", new Object[]{this});
        }
        return text;
    }

    public int getType() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2057729412")) {
            return (Integer) surgeon.surgeon$dispatch("-2057729412", new Object[]{this});
        }
        return type;
    }

    public long getUpdateDt() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1452866334")) {
            return (Long) surgeon.surgeon$dispatch("1452866334", new Object[]{this});
        }
        return updateDt;
    }

    /**
     * Setters store the value unchecked, so a null string or any int or long is kept as given.
     */
    public void setAuthor(String author) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1261093290")) {
            surgeon.surgeon$dispatch("-1261093290", new Object[]{this, author});
            return;
        }
        this.author = author;
    }

    public void setExtra(String extra) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-481532243")) {
            surgeon.surgeon$dispatch("-481532243", new Object[]{this, extra});
            return;
        }
        this.extra = extra;
    }

    public void setGroupId(String groupId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "762895747")) {
            surgeon.surgeon$dispatch("762895747", new Object[]{this, groupId});
            return;
        }
        this.groupId = groupId;
    }

    public void setNoticeId(String noticeId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1722745422")) {
            surgeon.surgeon$dispatch("1722745422", new Object[]{this, noticeId});
            return;
        }
        this.noticeId = noticeId;
    }

    public void setStatus(String status) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-19175857")) {
            surgeon.surgeon$dispatch("-19175857", new Object[]{this, status});
            return;
        }
        this.status = status;
    }

    /**
     * Primitive arguments such as this int are boxed into the Object array passed to the hook.
     */
    public void setStick(int stick) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-473648064")) {
            surgeon.surgeon$dispatch("-473648064", new Object[]{this, stick});
            return;
        }
        this.stick = stick;
    }

    public void setText(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2043571316")) {
            surgeon.surgeon$dispatch("2043571316", new Object[]{this, text});
            return;
        }
        this.text = text;
    }

    public void setType(int type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "546347686")) {
            surgeon.surgeon$dispatch("546347686", new Object[]{this, type});
            return;
        }
        this.type = type;
    }

    public void setUpdateDt(long updateDt) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1295000602")) {
            surgeon.surgeon$dispatch("-1295000602", new Object[]{this, updateDt});
            return;
        }
        this.updateDt = updateDt;
    }

    /**
     * Builds a readable dump of the announcement, used when it is logged or printed.
     */
    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "392172027")) {
            return (String) surgeon.surgeon$dispatch("392172027", new Object[]{this});
        }
        // String fields print inside single quotes, so a null one shows as 'null'; numbers print
        // bare.
        return "GroupAnnouncement{" +
                "groupId='" + groupId + '\'' +
                ", noticeId='" + noticeId + '\'' +
                ", author='" + author + '\'' +
                ", text='" + text + '\'' +
                ", updateDt=" + updateDt +
                ", status='" + status + '\'' +
                ", stick=" + stick +
                ", extra='" + extra + '\'' +
                ", type=" + type +
                '}';
    }
}
