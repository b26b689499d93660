/*
 * Describes a video message together with its cover image: local paths, MIME types, sizes,
 * duration, mediaIds and urls for both, with Android Parcel support. writeToParcel writes all
 * fourteen fields and the protected Parcel constructor, reached through CREATOR.createFromParcel,
 * reads them in the same order. That order groups four strings, then two longs, four ints and four
 * strings, and it differs from the declaration order, so fields must be added at matching
 * positions on both sides. Before running its own body, each Parcelable method defers to
 * surgeon$dispatch when InstrumentAPI.support accepts the ISurgeon in $surgeonFlag for its key.
 */
package cn.gardero.im.core.entity.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class MessageVideoData extends MessageData {
    private static transient ISurgeon $surgeonFlag;

    public static final Parcelable.Creator<MessageVideoData> CREATOR = new Parcelable.Creator<MessageVideoData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageVideoData createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1573103531")) {
                return (MessageVideoData) surgeon.surgeon$dispatch("-1573103531", new Object[]{this, source});
            }
            return new MessageVideoData(source);
        }

        @Override
        public MessageVideoData[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1288789786")) {
                return (MessageVideoData[]) surgeon.surgeon$dispatch("1288789786", new Object[]{this, size});
            }
            return new MessageVideoData[size];
        }
    };
    public String mimeType;     //视频文件类型
    public String localPath;    //视频本地路径
    public long duration;       //时长
    public int height;
    public int width;
    public long fileSize;
    public String mediaId; //视频的 mediaId
    public String url; //视频下载地址

    public String coverMimeType; //视频封面文件类型
    public String coverLocalPath;  //视频封面本地路径
    public int coverHeight;  // 封面高度
    public int coverWidth;  // 封面宽度
    public String coverMediaId; //视频封面的 mediaId
    public String coverUrl; //封面下载地址

    public MessageVideoData() {
    }

    /**
     * Leaves fileSize, height and width at 0 and all mediaIds and urls null; only the cover's
     * dimensions are set.
     */
    public MessageVideoData(String localPath, String mimeType, String coverLocalPath, String coverMimeType,
                            long duration, int coverHeight, int coverWidth) {
        this.localPath = localPath;
        this.mimeType = mimeType;
        this.coverLocalPath = coverLocalPath;
        this.coverMimeType = coverMimeType;
        this.duration = duration;
        this.coverHeight = coverHeight;
        this.coverWidth = coverWidth;
    }

    /**
     * Sets every local value; height comes before width for both the video and the cover.
     */
    public MessageVideoData(String localPath, String mimeType, String coverLocalPath, String coverMimeType,
                            long duration, long fileSize, int height, int width, int coverHeight, int coverWidth) {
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

    /**
     * Reads cover path and type right after the video's, before the two longs, and url before
     * mediaId, exactly as writeToParcel writes them.
     */
    protected MessageVideoData(Parcel in) {
        this.localPath = in.readString();
        this.mimeType = in.readString();
        this.coverLocalPath = in.readString();
        this.coverMimeType = in.readString();
        this.duration = in.readLong();
        this.fileSize = in.readLong();
        this.height = in.readInt();
        this.width = in.readInt();
        this.coverHeight = in.readInt();
        this.coverWidth = in.readInt();
        this.url = in.readString();
        this.mediaId = in.readString();
        this.coverUrl = in.readString();
        this.coverMediaId = in.readString();
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1220286175")) {
            return (Integer) surgeon.surgeon$dispatch("-1220286175", new Object[]{this});
        }
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2051383754")) {
            surgeon.surgeon$dispatch("2051383754", new Object[]{this, dest, flags});
            return;
        }
        dest.writeString(this.localPath);
        dest.writeString(this.mimeType);
        dest.writeString(this.coverLocalPath);
        dest.writeString(this.coverMimeType);
        // duration and fileSize are the only longs; reading either as an int would misalign all
        // later fields.
        dest.writeLong(this.duration);
        dest.writeLong(this.fileSize);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeInt(this.coverHeight);
        dest.writeInt(this.coverWidth);
        // The four remote identifiers come last: url, mediaId, coverUrl, coverMediaId.
        dest.writeString(this.url);
        dest.writeString(this.mediaId);
        dest.writeString(this.coverUrl);
        dest.writeString(this.coverMediaId);
    }
}
