/*
 * Describes one group, mapped from JSON by fastjson through the @JSONField names and carried
 * across Android Parcels. Several keys differ from the Java names: id fills target, title fills
 * name, icon fills portrait, extensions fills extra, modifyTime fills updateDt and banAll fills
 * mute. writeToParcel and the Parcel constructor walk the thirteen fields in one shared order.
 * Each method other than the constructors defers to the static ISurgeon hook when InstrumentAPI
 * reports that it claims the method's key.
 */
package cn.gardero.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class GroupInfo implements Parcelable {
    private static transient ISurgeon $surgeonFlag;

    @JSONField(name = "id")
    public String target;

    @JSONField(name = "title")
    public String name;

    /**
     * Starts as the empty string rather than null for objects built with the no-arg constructor;
     * JSON or a Parcel can still set it to null.
     */
    @JSONField(name = "icon")
    public String portrait = "";

    @JSONField(name = "owner")
    public String owner;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "memberCount")
    public int memberCount;

    @JSONField(name = "extensions")
    public String extra;

    @JSONField(name = "modifyTime")
    public long updateDt;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "banAll")
    public boolean mute;

    /**
     * Defaults to 1 until JSON or a Parcel supplies a value; the Parcel constructor always
     * overwrites it.
     */
    @JSONField(name = "category")
    public int category = 1;

    public int joinType;
    public int privateChat;

    public GroupInfo() {
    }

    /**
     * Reads in the order writeToParcel writes. The field initializers for portrait and category
     * run first and are then replaced by the Parcel's values.
     */
    protected GroupInfo(Parcel in) {
        this.target = in.readString();
        this.name = in.readString();
        this.portrait = in.readString();
        this.owner = in.readString();
        this.type = in.readInt();
        this.memberCount = in.readInt();
        this.extra = in.readString();
        this.updateDt = in.readLong();
        this.status = in.readInt();
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        this.mute = in.readByte() != 0;
        this.category = in.readInt();
        this.joinType = in.readInt();
        this.privateChat = in.readInt();
    }

    /**
     * Android rebuilds GroupInfo through createFromParcel; newArray returns nulls of the asked
     * size.
     */
    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public GroupInfo createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1548903094")) {
                return (GroupInfo) surgeon.surgeon$dispatch("1548903094", new Object[]{this, source});
            }
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1726222327")) {
                return (GroupInfo[]) surgeon.surgeon$dispatch("-1726222327", new Object[]{this, size});
            }
            return new GroupInfo[size];
        }
    };

    /**
     * Returns 0 since no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "601354488")) {
            return (Integer) surgeon.surgeon$dispatch("601354488", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1541759699")) {
            surgeon.surgeon$dispatch("1541759699", new Object[]{this, dest, flags});
            return;
        }
        // The order is target, name, portrait, owner, type, memberCount, extra, updateDt, status,
        // mute, category, joinType, privateChat.
        dest.writeString(this.target);
        dest.writeString(this.name);
        dest.writeString(this.portrait);
        dest.writeString(this.owner);
        dest.writeInt(this.type);
        dest.writeInt(this.memberCount);
        dest.writeString(this.extra);
        dest.writeLong(this.updateDt);
        dest.writeInt(this.status);
        // Parcel has no plain boolean write here, so mute becomes one byte: true is 1 and false is
        // 0.
        dest.writeByte(this.mute ? (byte) 1 : (byte) 0);
        dest.writeInt(this.category);
        dest.writeInt(this.joinType);
        dest.writeInt(this.privateChat);
    }

    /**
     * Lists all thirteen fields; strings appear in single quotes and numbers and the boolean
     * appear bare.
     */
    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-748632286")) {
            return (String) surgeon.surgeon$dispatch("-748632286", new Object[]{this});
        }
        return "GroupInfo{" +
                "target='" + target + '\'' +
                ", name='" + name + '\'' +
                ", portrait='" + portrait + '\'' +
                ", owner='" + owner + '\'' +
                ", type=" + type +
                ", memberCount=" + memberCount +
                ", extra='" + extra + '\'' +
                ", updateDt=" + updateDt +
                ", status=" + status +
                ", mute=" + mute +
                ", category=" + category +
                ", joinType=" + joinType +
                ", privateChat=" + privateChat +
                '}';
    }
}
