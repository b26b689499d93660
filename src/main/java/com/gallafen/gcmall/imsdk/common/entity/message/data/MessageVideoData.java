/*
 * Describes a video message: local paths and MIME types for the video and its cover image,
 * duration, size and dimensions, and remote url and media id fields for both. The constructors
 * fill different subsets of the local fields. The Parcel constructor and writeToParcel copy all
 * fourteen fields in one fixed order, which CREATOR relies on when it rebuilds an instance. Each
 * method first offers the call to the static $surgeonFlag hook.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

/**
 * @Desc: 视频消息
 */
@Keep
public class MessageVideoData extends MessageData {
    public String localPath;
    public String mimeType;
    public String coverLocalPath;
    public String coverMimeType;

    public long duration;
    public long fileSize;
    public int height;
    public int width;
    public int coverHeight;
    public int coverWidth;

    /**
     * No public constructor sets url, mediaId, coverUrl or coverMediaId. They stay null until a
     * caller assigns them or a parcel supplies them.
     */
    public String url;
    public String mediaId;
    public String coverUrl;
    public String coverMediaId;

    /**
     * Leaves fileSize, height and width at 0, because only the cover dimensions are passed in
     * here.
     */
    public MessageVideoData(
        String localPath,
        String mimeType,
        String coverLocalPath,
        String coverMimeType,
        long duration,
        int coverHeight,
        int coverWidth
    ) {
        this.localPath = localPath;
        this.mimeType = mimeType;
        this.coverLocalPath = coverLocalPath;
        this.coverMimeType = coverMimeType;
        this.duration = duration;
        this.coverHeight = coverHeight;
        this.coverWidth = coverWidth;
    }

    /**
     * Fills every local field. The four remote fields still start as null.
     */
    public MessageVideoData(
        String localPath,
        String mimeType,
        String coverLocalPath,
        String coverMimeType,
        long duration,
        long fileSize,
        int height,
        int width,
        int coverHeight,
        int coverWidth
    ) {
        this.localPath = localPath;
        this.mimeType = mimeType;
        this.coverLocalPath = coverLocalPath;
        this.coverMimeType = coverMimeType;
        this.duration = duration;
        this.fileSize = fileSize;
        this.height = height;
        this.width = width;
        this.coverHeight = coverHeight;
        this.coverWidth = coverWidth;
    }

    public MessageVideoData() {
    }

    /**
     * Reads in the order writeToParcel writes: four strings, two longs, four ints, then four
     * strings. If one side changes alone, every later read shifts. For example, swapping duration
     * and fileSize on just one side silently exchanges their values, and inserting a string early
     * makes the longs read string bytes.
     */
    protected MessageVideoData(Parcel in) {
        localPath = in.readString();
        mimeType = in.readString();
        coverLocalPath = in.readString();
        coverMimeType = in.readString();
        duration = in.readLong();
        fileSize = in.readLong();
        height = in.readInt();
        width = in.readInt();
        coverHeight = in.readInt();
        coverWidth = in.readInt();
        url = in.readString();
        mediaId = in.readString();
        coverUrl = in.readString();
        coverMediaId = in.readString();
    }

    public static final Parcelable.Creator<MessageVideoData> CREATOR =
        new Parcelable.Creator<MessageVideoData>() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public MessageVideoData createFromParcel(Parcel source) {
                // If InstrumentAPI.support reports a handler for this key, $surgeonFlag builds the
                // result instead of the Parcel constructor.
                if (InstrumentAPI.support($surgeonFlag, "-425345812")) {
                    return (MessageVideoData) $surgeonFlag.surgeon$dispatch("-425345812", new Object[]{this, source});
                }
                return new MessageVideoData(source);
            }

            @Override
            public MessageVideoData[] newArray(int size) {
                if (InstrumentAPI.support($surgeonFlag, "-1176205511")) {
                    return (MessageVideoData[]) $surgeonFlag.surgeon$dispatch("-1176205511", new Object[]{this, size});
                }
                return new MessageVideoData[size];
            }
        };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-1578939208")) {
            // Returns 0, meaning the parcel carries no file descriptors, unless the hook handles
            // the call.
            return (int) $surgeonFlag.surgeon$dispatch("-1578939208", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "-1643839725")) {
            $surgeonFlag.surgeon$dispatch("-1643839725", new Object[]{this, dest, flags});
            return;
        }
        // This order is the contract with the Parcel constructor. A new field must go in at the
        // same position on both sides.
        dest.writeString(localPath);
        dest.writeString(mimeType);
        dest.writeString(coverLocalPath);
        dest.writeString(coverMimeType);
        dest.writeLong(duration);
        dest.writeLong(fileSize);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeInt(coverHeight);
        dest.writeInt(coverWidth);
        dest.writeString(url);
        dest.writeString(mediaId);
        dest.writeString(coverUrl);
        dest.writeString(coverMediaId);
    }

    private static transient ISurgeon $surgeonFlag;
}
