/*
 * Holds a draft's text and modification time, compares them by value, and copies them through
 * clone or a Parcel. equals and hashCode both use the same two fields, so they stay consistent
 * when drafts serve as keys.
 */
package cn.gardero.im.core.entity.conversation.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A conversation's unsent draft text and the time it was last changed.
 */
public class DraftInfo implements Cloneable, Parcelable {
    private String data;
    private long modifyTime;

    public DraftInfo() {
    }

    public DraftInfo(String data, long modifyTime) {
        this.data = data;
        this.modifyTime = modifyTime;
    }

    /**
     * Reads the string and then the long, matching the order writeToParcel uses.
     */
    protected DraftInfo(Parcel in) {
        data = in.readString();
        modifyTime = in.readLong();
    }

    public String getData() {
        return data;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // DraftInfo even with the same fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DraftInfo other = (DraftInfo) o;
        // Objects.equals lets two drafts with null text compare equal.
        return modifyTime == other.modifyTime && Objects.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(data, modifyTime);
    }

    @Override
    public DraftInfo clone() {
        return new DraftInfo(data, modifyTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
}
