/*
 * Describes one member of a group, mapped from JSON by fastjson and carried across Android Parcels
 * in one fixed field order. The key renames are id to groupId, appUid to memberId, nick to alias
 * and role to type. isSilent compares freeTime with the device clock to tell whether the member is
 * still muted. Each method other than the constructors defers to the static ISurgeon hook when
 * InstrumentAPI reports that it claims the method's key.
 */
package cn.gardero.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class GroupMember implements Parcelable {
    private static transient ISurgeon $surgeonFlag;

    /**
     * The JSON id key is stored as groupId here, while in GroupInfo the same key name fills
     * target.
     */
    @JSONField(name = "id")
    public String groupId;

    @JSONField(name = "appUid")
    public String memberId;

    @JSONField(name = "nick")
    public String alias;

    /**
     * The role value from JSON is kept under the name type.
     */
    @JSONField(name = "role")
    public int type;

    @JSONField(name = "modifyTime")
    public long updateDt;

    /**
     * Compared as epoch milliseconds by isSilent; the default of 0 is always in the past, so such
     * a member is not silent.
     */
    @JSONField(name = "freeTime")
    public long freeTime;

    @JSONField(name = "extensions")
    public String extensions;

    @JSONField(name = "createTime")
    public long createTime;

    public GroupMember() {
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1063335540")) {
            return (Integer) surgeon.surgeon$dispatch("-1063335540", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-553630529")) {
            surgeon.surgeon$dispatch("-553630529", new Object[]{this, dest, flags});
            return;
        }
        // The write order is groupId, memberId, alias, type, updateDt, freeTime, extensions,
        // createTime, and the Parcel constructor must read in this same sequence.
        dest.writeString(this.groupId);
        dest.writeString(this.memberId);
        dest.writeString(this.alias);
        dest.writeInt(this.type);
        dest.writeLong(this.updateDt);
        dest.writeLong(this.freeTime);
        dest.writeString(this.extensions);
        dest.writeLong(this.createTime);
    }

    /**
     * Mirrors writeToParcel; the three longs must be read with readLong in the same places or
     * later fields shift.
     */
    protected GroupMember(Parcel in) {
        this.groupId = in.readString();
        this.memberId = in.readString();
        this.alias = in.readString();
        this.type = in.readInt();
        this.updateDt = in.readLong();
        this.freeTime = in.readLong();
        this.extensions = in.readString();
        this.createTime = in.readLong();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray gives a null-filled
     * array.
     */
    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public GroupMember createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1939120118")) {
                return (GroupMember) surgeon.surgeon$dispatch("1939120118", new Object[]{this, source});
            }
            return new GroupMember(source);
        }

        @Override
        public GroupMember[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "691911473")) {
                return (GroupMember[]) surgeon.surgeon$dispatch("691911473", new Object[]{this, size});
            }
            return new GroupMember[size];
        }
    };

    /**
     * 是否被禁言
     */
    public boolean isSilent() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "814156099")) {
            return (Boolean) surgeon.surgeon$dispatch("814156099", new Object[]{this});
        }
        // True only while now is strictly before freeTime. For example, with freeTime 1000 a clock
        // of 999 gives true, while 1000 gives false. The result follows the device clock, so
        // changing that clock changes the answer.
        return System.currentTimeMillis() < freeTime;
    }

    /**
     * Quotes string fields, so a null one prints as 'null'; numeric fields print bare.
     */
    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1732400398")) {
            return (String) surgeon.surgeon$dispatch("1732400398", new Object[]{this});
        }
        return "GroupMember{" +
                "groupId='" + groupId + '\'' +
                ", memberId='" + memberId + '\'' +
                ", alias='" + alias + '\'' +
                ", type=" + type +
                ", updateDt=" + updateDt +
                ", freeTime=" + freeTime +
                ", extensions='" + extensions + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
