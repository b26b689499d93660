/*
 * Describes a file message: remote url, size, local path, MIME type, media id and file name, with
 * Android Parcel support and a short toString. The three-argument constructor sets only the local
 * path, MIME type and size; url, mediaId and fileName stay null. Each method first checks for a
 * registered hot-fix dispatch and returns its result when one exists.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class MessageFileData extends MessageData{
    // 热修复框架按名称注入
    private static transient ISurgeon $surgeonFlag;

    public String url;
    public long fileSize = 0;
    public String localPath = null;
    public String mimeType = null;
    public String mediaId;
    public String fileName;

    public MessageFileData() {}

    public MessageFileData(String localPath, String mimeType, long fileSize) {
        this.localPath = localPath;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
    }

    /**
     * Written in the order localPath, mimeType, fileSize, mediaId, url, fileName. This differs
     * from the field declaration order, so keep the Parcel constructor in step with this method
     * rather than with the field list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "1913350218")) {
            $surgeonFlag.surgeon$dispatch("1913350218", new Object[]{this, dest,Integer.valueOf(flags)});
            return;
        }
        dest.writeString(this.localPath);
        dest.writeString(this.mimeType);
        dest.writeLong(this.fileSize);
        dest.writeString(this.mediaId);
        dest.writeString(this.url);
        dest.writeString(this.fileName);
    }

    /**
     * Reads back in writeToParcel's order, not the declaration order.
     */
    protected MessageFileData(Parcel in) {
        this.localPath = in.readString();
        this.mimeType = in.readString();
        this.fileSize = in.readLong();
        this.mediaId = in.readString();
        this.url = in.readString();
        this.fileName = in.readString();
    }

    public static final Creator<MessageFileData> CREATOR = new Creator<MessageFileData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageFileData createFromParcel(Parcel source) {
            if (InstrumentAPI.support($surgeonFlag, "1078563286")) {
                return (MessageFileData) $surgeonFlag.surgeon$dispatch("1078563286", new Object[]{this, source});
            }
            return new MessageFileData(source);
        }

        @Override
        public MessageFileData[] newArray(int size) {
            if (InstrumentAPI.support($surgeonFlag, "-1528387941")) {
                return (MessageFileData[]) $surgeonFlag.surgeon$dispatch("-1528387941", new Object[]{this, Integer.valueOf(size)});
            }
            return new MessageFileData[size];
        }
    };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-143764831")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-143764831", new Object[]{this})).intValue();
        }
        return 0;
    }

    /**
     * Includes only url, fileSize and localPath, and only url is quoted. For example, url "a",
     * size 3 and no local path give MessageFileData{url='a', fileSize=3, localPath=null}.
     */
    @Override
    public String toString() {
        if (InstrumentAPI.support($surgeonFlag, "-1058851943")) {
            return (String) $surgeonFlag.surgeon$dispatch("-1058851943", new Object[]{this});
        }
        return "MessageFileData{url='" + this.url + "', fileSize=" + this.fileSize + ", localPath=" + this.localPath + '}';
    }
}
