/*
 * Parcelable record of the last interception time and the consecutive interception count, which
 * PrivacyInfoStore keeps per key either in memory or in local storage.
 */
package com.r2.diablo.oneprivacy.info;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class PrivacyInfo implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, as Parcelable reconstruction
     * requires.
     */
    public static final Creator<PrivacyInfo> CREATOR = new Creator<PrivacyInfo>() {
        @Override
        public PrivacyInfo createFromParcel(Parcel in) {
            return new PrivacyInfo(in);
        }

        @Override
        public PrivacyInfo[] newArray(int size) {
            return new PrivacyInfo[size];
        }
    };
    /**
     * 最后一次拦截时间
     */
    public long lastAccessTime;
    /**
     * 连续拦截次数
     */
    public int accessCount;

    public PrivacyInfo() {

    }

    public PrivacyInfo(long timestamp, int accessCount) {
        lastAccessTime = timestamp;
        this.accessCount = accessCount;
    }

    /**
     * Reads the long and then the int, in the exact order writeToParcel writes them; any other
     * order would shift the values.
     */
    protected PrivacyInfo(Parcel in) {
        lastAccessTime = in.readLong();
        accessCount = in.readInt();
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(lastAccessTime);
        dest.writeInt(accessCount);
    }

}
