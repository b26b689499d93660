/*
 * Holds the operator and type of a message recall, filled from JSON by fastjson under the
 * annotated names and passed between Android components as a Parcelable. Each method first asks
 * InstrumentAPI whether a patch is registered for its id on $surgeonFlag. If one is, it returns
 * whatever the dispatch yields and skips its own body. The Parcel writer and the Parcel
 * constructor must keep the same field order: operator, then recallType.
 */
package com.gallafen.gcmall.imsdk.common.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Objects;

/**
 * 撤回消息message
 */
@Keep
public class RecallInfo implements Parcelable {
    // 热修复框架按名称注入
    private static transient ISurgeon $surgeonFlag;

    /**
     * fastjson can create the object with this constructor before setting fields; until then
     * operator is null and recallType is 0.
     */
    public RecallInfo() {}

    /**
     * 撤回操作者
     */
    @JSONField(name = "operator")
    public String operator;

    /**
     * 撤回类型
     */
    @JSONField(name = "recallType")
    public int recallType;


    /**
     * Two instances are equal only when they are of the same runtime class and both their operator
     * strings (either may be null) and their recall types match. hashCode at the end hashes the
     * same two fields, so equal objects always share a hash code in hash-based collections.
     */
    @Override
    public boolean equals(Object o) {
        if (InstrumentAPI.support($surgeonFlag, "-2014036898")) {
            return (Boolean) $surgeonFlag.surgeon$dispatch("-2014036898", new Object[]{this, o});
        }
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecallInfo that = (RecallInfo) o;
        return Objects.equals(operator,that.operator) && Objects.equals(this.recallType, that.recallType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "-103742656")) {
            $surgeonFlag.surgeon$dispatch("-103742656", new Object[]{this, dest,Integer.valueOf(flags)});
            return;
        }
        dest.writeString(this.operator);
        dest.writeInt(this.recallType);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; Parcel data carries no field
     * names, so swapping the reads would misread the int as a string.
     */
    protected RecallInfo(Parcel in) {
        this.operator = in.readString();
        this.recallType = in.readInt();
    }

    /**
     * The Android framework calls this CREATOR to rebuild instances and to allocate typed arrays
     * on the receiving side; it has its own $surgeonFlag, separate from the outer class's.
     */
    public static final Creator<RecallInfo> CREATOR = new Creator<RecallInfo>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public RecallInfo createFromParcel(Parcel source) {
            if (InstrumentAPI.support($surgeonFlag, "1750045781")) {
                return (RecallInfo) $surgeonFlag.surgeon$dispatch("1750045781", new Object[]{this, source});
            }
            return new RecallInfo(source);
        }

        @Override
        public RecallInfo[] newArray(int size) {
            if (InstrumentAPI.support($surgeonFlag, "1831742382")) {
                return (RecallInfo[]) $surgeonFlag.surgeon$dispatch("1831742382", new Object[]{this, Integer.valueOf(size)});
            }
            return new RecallInfo[size];
        }
    };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-422030101")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-422030101", new Object[]{this})).intValue();
        }
        // Returning 0 declares that no file descriptors are among the parcelled contents.
        return 0;
    }

    @Override
    public int hashCode() {
        if (InstrumentAPI.support($surgeonFlag, "-426726379")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-426726379", new Object[]{this})).intValue();
        }
        return Objects.hash(this.operator, this.recallType);
    }
}
