/*
 * Carries a conversation draft's text and its modification time, with fastjson key names fixed by
 * JSONField annotations and Android Parcel support. Equality and hashing cover both fields, so the
 * same text saved at a different time counts as a different draft.
 */
package com.gallafen.gcmall.imsdk.common.entity.conversation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

/**
 * @desc : 草稿数据类
 */
@Keep
public class DraftInfo implements Cloneable, Parcelable {
    /**
     * The JSON key names are pinned here, so renaming the Java fields does not change the
     * serialized form.
     */
    @JSONField(name = "data")
    private String data;

    @JSONField(name = "modifyTime")
    private long modifyTime;


    public DraftInfo() {
    }
    public DraftInfo(String data, long modifyTime) {
        this.data = data;
        this.modifyTime = modifyTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DraftInfo draftInfo = (DraftInfo)o;
        // Compares the long first, and Objects.equals treats two null texts as equal.
        return modifyTime == draftInfo.modifyTime && Objects.equals(data, draftInfo.data);
    }

    /**
     * Copies by constructing a new instance instead of calling super.clone, so there is no
     * CloneNotSupportedException path. Sharing the String reference is fine because strings are
     * immutable.
     */
    @NonNull
    @Override
    public DraftInfo clone() {
        DraftInfo target = new DraftInfo();
        target.data = this.data;
        target.modifyTime = this.modifyTime;
        return target;
    }

    /**
     * Must read data and then modifyTime, the order in which writeToParcel writes them.
     */
    protected DraftInfo(Parcel in) {
        data = in.readString();
        modifyTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(data);
        dest.writeLong(modifyTime);
    }

    public static final Creator<DraftInfo> CREATOR = new Creator<DraftInfo>() {
        @Override
        public DraftInfo createFromParcel(Parcel in) {
            return new DraftInfo(in);
        }

        @Override
        public DraftInfo[] newArray(int size) {
            return new DraftInfo[size];
        }
    };

    public String getData() {
        return data;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping the two methods consistent.
        return Objects.hash(data, modifyTime);
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    @NonNull
    @Override
    public String toString() {
        return "DraftInfo{" +
                "data='" + data + '\'' +
                ", modifyTime=" + modifyTime +
                '}';
    }
}
