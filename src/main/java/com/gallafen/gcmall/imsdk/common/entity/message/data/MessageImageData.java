/*
 * Describes an image message: local path, MIME type, height, width, size, original and thumbnail
 * urls, media id, a file type code, and orientation, type and extension attributes. Instances come
 * from the empty constructor or from either of two constructors that take local details.
 * Parcelling covers the nine fields listed in writeToParcel, written and read in the same order.
 * Each method first defers to a registered hot-fix dispatch.
 */
package com.gallafen.gcmall.imsdk.common.entity.message.data;

import android.os.Parcel;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

@Keep
public class MessageImageData extends MessageData {
    // 热修复框架按名称注入
    private static transient ISurgeon $surgeonFlag;

    public String localPath = null;
    public String mimeType = null;
    /**
     * Height, width, size, orientation and type default to -1, and the three-argument constructor
     * keeps these defaults; fileType stays 0 only when the empty constructor is used.
     */
    public int height = -1;
    public int width = -1;
    public int size = -1;

    public String originalUrl;
    public String thumbnailUrl;
    public String mediaId;

    /**
     * 文件类型
     */
    public int fileType;

    public int orientation = -1;
    public int type = -1;
    public HashMap<String, String> extension;

    public MessageImageData() {}

    public MessageImageData(String localPath, String mimeType, int fileType) {
        this.localPath = localPath;
        this.mimeType = mimeType;
        this.fileType = fileType;
    }

    /**
     * Parameter order differs from assignment order: fileType is third but assigned last, and
     * height comes before width, so callers must pass height first.
     */
    public MessageImageData(String localPath, String mimeType, int fileType, int height, int width, int size, int orientation, int type) {
        this.localPath = localPath;
        this.mimeType = mimeType;
        this.height = height;
        this.width = width;
        this.size = size;
        this.orientation = orientation;
        this.type = type;
        this.fileType = fileType;
    }

    /**
     * Writes localPath, mimeType, height, width, size, originalUrl, thumbnailUrl, mediaId and
     * fileType in that order. orientation, type and extension are not written, so an unparcelled
     * copy has orientation and type at -1 and extension null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (InstrumentAPI.support($surgeonFlag, "1310161907")) {
            $surgeonFlag.surgeon$dispatch("1310161907", new Object[]{this, dest,Integer.valueOf(flags)});
            return;
        }
        dest.writeString(this.localPath);
        dest.writeString(this.mimeType);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeInt(this.size);
        dest.writeString(this.originalUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.mediaId);
        dest.writeInt(this.fileType);
    }

    /**
     * Reads the nine values in writeToParcel's order. Field initializers run before this body,
     * which is why the fields not read keep their declared defaults.
     */
    protected MessageImageData(Parcel in) {
        this.localPath = in.readString();
        this.mimeType = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.size = in.readInt();

        this.originalUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.mediaId = in.readString();
        this.fileType = in.readInt();
    }

    /**
     * Framework entry point for rebuilding instances from a Parcel and for allocating typed arrays
     * of the given size.
     */
    public static final Creator<MessageImageData> CREATOR = new Creator<MessageImageData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageImageData createFromParcel(Parcel source) {
            if (InstrumentAPI.support($surgeonFlag, "2137309996")) {
                return (MessageImageData) $surgeonFlag.surgeon$dispatch("2137309996", new Object[]{this, source});
            }
            return new MessageImageData(source);
        }

        @Override
        public MessageImageData[] newArray(int size) {
            if (InstrumentAPI.support($surgeonFlag, "1279699769")) {
                return (MessageImageData[]) $surgeonFlag.surgeon$dispatch("1279699769", new Object[]{this, Integer.valueOf(size)});
            }
            return new MessageImageData[size];
        }
    };

    @Override
    public int describeContents() {
        if (InstrumentAPI.support($surgeonFlag, "-871369768")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("-871369768", new Object[]{this})).intValue();
        }
        return 0;
    }
}
