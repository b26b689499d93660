/*
 * Names a message target by an int type and a string id. The fastjson annotations map the two
 * fields to JSON keys of the same names, and Parcels hold them as an int followed by a string.
 * equals compares both fields and hashCode hashes the same two, so equal targets work as the same
 * HashMap key; clone and obtain each build a new Target from the same pair. Each public method
 * first asks InstrumentAPI whether $surgeonFlag handles its key, and if so returns the dispatched
 * result instead of running its body.
 */
package com.gallafen.gcmall.imsdk.common.entity.target;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Objects;

@Keep
public class Target implements Cloneable, Parcelable {

    private static transient ISurgeon $surgeonFlag;

    /**
     * 目标类型
     */
    @JSONField(name = "targetType")
    private int targetType;
    /**
     * 目标 id
     */
    @JSONField(name = "targetId")
    private String targetId;

    /**
     * @param targetType 目标类型
     * @param targetId 目标id
     */
    public Target(int targetType, String targetId) {
        this.targetId = targetId;
        this.targetType = targetType;
    }

    /**
     * Leaves targetType at 0 and targetId null until the setters are called.
     */
    public Target() {
    }

    @NonNull
    @Override
    public Target clone()  {
        if (InstrumentAPI.support($surgeonFlag, "-1947697183")) {
            return (Target)$surgeonFlag.surgeon$dispatch("-1947697183", new Object[]{this});
        }
        // Builds a new object instead of calling super.clone, so CloneNotSupportedException never
        // arises and no cast is needed; the immutable id String is shared.
        return new Target(this.targetType, this.targetId);
    }

    /**
     * Reads the int before the string, matching writeToParcel.
     */
    protected Target(Parcel in) {
        this.targetType = in.readInt();
        this.targetId = in.readString();
    }

    /**
     * Static factory that only calls the two-argument constructor; each call returns a new
     * instance.
     */
    public static Target obtain(int targetType,String targetId){
        if (InstrumentAPI.support($surgeonFlag, "848954140")) {
            return (Target)$surgeonFlag.surgeon$dispatch("848954140", new Object[]{Integer.valueOf(targetType), targetId});
        }
        return new Target(targetType, targetId);
    }

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-839406171")) {
            return ((Integer)$surgeonFlag.surgeon$dispatch("-839406171", new Object[]{this})).intValue();
        }
        return 0;
    }

    public String getTargetId() {
        if (InstrumentAPI.support($surgeonFlag, "-2115978961")) {
            return (String)$surgeonFlag.surgeon$dispatch("-2115978961", new Object[]{this});
        }
        return targetId;
    }

    public int getTargetType() {
        if (InstrumentAPI.support($surgeonFlag, "-1053025467")) {
            return ((Integer)$surgeonFlag.surgeon$dispatch("-1053025467", new Object[]{this})).intValue();
        }
        return targetType;
    }

    @Override
    public int hashCode() {
        if (InstrumentAPI.support($surgeonFlag, "919166671")) {
            return ((Integer)$surgeonFlag.surgeon$dispatch("919166671", new Object[]{this})).intValue();
        }
        // Hashes the same two fields equals compares, so equal targets get equal hashes; a null id
        // is allowed, e.g. two Target(1, null) instances hash alike.
        return Objects.hash(targetId, targetType);
    }

    /**
     * Changing the id or type of a Target already used as a hash key moves its hash, so lookups by
     * that key stop finding it.
     */
    public void setTargetId(String targetId) {
        if (InstrumentAPI.support($surgeonFlag, "-1053166193")) {
            $surgeonFlag.surgeon$dispatch("-1053166193", new Object[]{this, targetId});
            return;
        }
        this.targetId = targetId;
    }

    public void setTargetType(int targetType) {
        if (InstrumentAPI.support($surgeonFlag, "775825917")) {
            $surgeonFlag.surgeon$dispatch("775825917", new Object[]{this, Integer.valueOf(targetType)});
            return;
        }
        this.targetType = targetType;
    }

    public static final Creator<Target> CREATOR = new Creator<Target>() {
        private transient ISurgeon $surgeonFlag;

        @Override
        public Target createFromParcel(Parcel source) {
            if (InstrumentAPI.support(this.$surgeonFlag, "1177260293")) {
                return (Target)this.$surgeonFlag.surgeon$dispatch("1177260293", new Object[]{this, source});
            }
            return new Target(source);
        }

        @Override
        public Target[] newArray(int size) {
            if (InstrumentAPI.support(this.$surgeonFlag, "2051997272")) {
                return (Target[])this.$surgeonFlag.surgeon$dispatch("2051997272", new Object[]{this, Integer.valueOf(size)});
            }
            return new Target[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "1279980998")) {
            $surgeonFlag.surgeon$dispatch("1279980998", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        dest.writeInt(this.targetType);
        dest.writeString(this.targetId);
    }

    @Override
    public boolean equals(Object o) {
        if (InstrumentAPI.support($surgeonFlag, "536099608")) {
            return ((Boolean)$surgeonFlag.surgeon$dispatch("536099608", new Object[]{this, o})).booleanValue();
        }
        if (this == o) {
            return true;
        }
        // Uses a getClass check rather than instanceof, so an instance of a subclass never equals
        // a plain Target, even with the same fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Target target = (Target) o;
        // Objects.equals treats two null ids as equal, so Target(2, null) equals Target(2, null).
        return targetType == target.targetType &&
                Objects.equals(targetId, target.targetId);
    }
}
