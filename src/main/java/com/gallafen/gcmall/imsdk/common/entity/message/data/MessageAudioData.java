/*
 * Carries an audio message's local file path, MIME type, duration, remote url and media id, and
 * moves them through an Android Parcel in a fixed order. The three-argument constructor fills only
 * the path, MIME type and duration, leaving url and mediaId null. Each Parcel method first yields
 * to a registered hot-fix dispatch.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class MessageAudioData extends MessageData {
    // 热修复框架按名称注入
    private static transient ISurgeon $surgeonFlag;

    public String localPath = null;
    public String mimeType = null;
    public long duration = 0;
    public String url;
    public String mediaId;

    public MessageAudioData() {}

    public MessageAudioData(String localPath, String mimeType, long duration) {
        this.localPath = localPath;
        this.mimeType = mimeType;
        this.duration = duration;
    }

    /**
     * The field order here (localPath, mimeType, duration, url, mediaId) must match the Parcel
     * constructor exactly, because Parcel data carries no field names; duration goes over as a
     * long with no unit conversion.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "-1202969426")) {
            $surgeonFlag.surgeon$dispatch("-1202969426", new Object[]{this, dest,Integer.valueOf(flags)});
            return;
        }
        dest.writeString(this.localPath);
        dest.writeString(this.mimeType);
        dest.writeLong(this.duration);
        dest.writeString(this.url);
        dest.writeString(this.mediaId);
    }

    /**
     * Mirrors writeToParcel's order; strings that were null when written come back as null.
     */
    protected MessageAudioData(Parcel in) {
        this.localPath = in.readString();
        this.mimeType = in.readString();
        this.duration = in.readLong();
        this.url = in.readString();
        this.mediaId = in.readString();
    }

    /**
     * The framework uses this to rebuild instances from a Parcel and to allocate typed arrays of
     * the given size.
     */
    public static final Creator<MessageAudioData> CREATOR = new Creator<MessageAudioData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageAudioData createFromParcel(Parcel source) {
            if (InstrumentAPI.support($surgeonFlag, "1935151542")) {
                return (MessageAudioData) $surgeonFlag.surgeon$dispatch("1935151542", new Object[]{this, source});
            }
            return new MessageAudioData(source);
        }

        @Override
        public MessageAudioData[] newArray(int size) {
            if (InstrumentAPI.support($surgeonFlag, "1575340505")) {
                return (MessageAudioData[]) $surgeonFlag.surgeon$dispatch("1575340505", new Object[]{this, Integer.valueOf(size)});
            }
            return new MessageAudioData[size];
        }
    };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "1757163965")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("1757163965", new Object[]{this})).intValue();
        }
        return 0;
    }
}
