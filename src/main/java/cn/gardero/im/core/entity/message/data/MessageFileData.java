/*
 * Describes a file message: local path, MIME type, byte size, mediaId, download url and file name,
 * with Android Parcel support. writeToParcel writes six fields and the protected Parcel
 * constructor, called from CREATOR.createFromParcel, reads them in identical order. The parcel
 * order (localPath, mimeType, fileSize, mediaId, url, fileName) is not the declaration order, so
 * any new field has to be placed identically on both sides. Each overridden method first offers
 * the call to the ISurgeon in $surgeonFlag through InstrumentAPI.support and surgeon$dispatch.
 */
package cn.gardero.im.core.entity.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class MessageFileData extends MessageData {
    private static transient ISurgeon $surgeonFlag;

    public static final Parcelable.Creator<MessageFileData> CREATOR = new Parcelable.Creator<MessageFileData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageFileData createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1205424397")) {
                return (MessageFileData) surgeon.surgeon$dispatch("1205424397", new Object[]{this, source});
            }
            return new MessageFileData(source);
        }

        @Override
        public MessageFileData[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1736911578")) {
                return (MessageFileData[]) surgeon.surgeon$dispatch("1736911578", new Object[]{this, size});
            }
            return new MessageFileData[size];
        }
    };
    public String mimeType; // 类型
    public String localPath;

    public String mediaId;
    public String url;  // 下载地址


    public String fileName;  // 文件名称
    /**
     * Starts at 0 so an instance built with no arguments reports an empty size rather than an
     * unset one.
     */
    public long fileSize = 0;  // 文件大小

    public MessageFileData() {

    }

    /**
     * Leaves mediaId, url and fileName null; only the local path, type and size are given.
     */
    public MessageFileData(String localPath, String mimeType, long fileSize) {
        this.localPath = localPath;
        this.mimeType = mimeType;
        this.fileSize = fileSize;
    }

    /**
     * Reads the long fileSize third, right after the two leading strings, to match writeToParcel.
     */
    protected MessageFileData(Parcel in) {
        this.localPath = in.readString();
        this.mimeType = in.readString();
        this.fileSize = in.readLong();
        this.mediaId = in.readString();
        this.url = in.readString();
        this.fileName = in.readString();
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1933310696")) {
            return (Integer) surgeon.surgeon$dispatch("-1933310696", new Object[]{this});
        }
        // 0 signals that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1616908979")) {
            surgeon.surgeon$dispatch("1616908979", new Object[]{this, dest, flags});
            return;
        }
        dest.writeString(this.localPath);
        dest.writeString(this.mimeType);
        dest.writeLong(this.fileSize);
        dest.writeString(this.mediaId);
        dest.writeString(this.url);
        dest.writeString(this.fileName);
    }

    @Override
    public String toString() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-101099774")) {
            return (String) surgeon.surgeon$dispatch("-101099774", new Object[]{this});
        }
        // Prints only url, fileSize and localPath; a null field appears as the text null through
        // string concatenation.
        return "MessageFileData{" +
                "url='" + url + '\'' +
                ", fileSize=" + fileSize +
                ", localPath=" + localPath +
                '}';
    }
}
