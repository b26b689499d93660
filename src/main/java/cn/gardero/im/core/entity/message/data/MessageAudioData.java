/*
 * Holds an audio message's local path, MIME type, duration, remote url and mediaId, and moves them
 * across Android Parcels. writeToParcel writes the five fields in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR.createFromParcel, reads them back in that same
 * order. Each Parcelable method first asks InstrumentAPI.support whether the ISurgeon in
 * $surgeonFlag handles its key. If it does, the call goes to surgeon$dispatch with the receiver
 * and arguments and that result is returned; otherwise the plain body runs.
 */
package cn.gardero.im.core.entity.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

@Keep
public class MessageAudioData extends MessageData {
    private static transient ISurgeon $surgeonFlag;

    public static final Parcelable.Creator<MessageAudioData> CREATOR = new Parcelable.Creator<MessageAudioData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageAudioData createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-499776267")) {
                return (MessageAudioData) surgeon.surgeon$dispatch("-499776267", new Object[]{this, source});
            }
            return new MessageAudioData(source);
        }

        @Override
        public MessageAudioData[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-681634524")) {
                return (MessageAudioData[]) surgeon.surgeon$dispatch("-681634524", new Object[]{this, size});
            }
            return new MessageAudioData[size];
        }
    };
    public String mimeType; // 语音文件类型
    public String localPath;  // 语音文件本地路径
    public long duration; // 语音时长
    // 获取语音的 url
    public String url;
    // 获取语音的 mediaId
    public String mediaId;

    public MessageAudioData() {
    }

    /**
     * Sets only the fields known before upload; url and mediaId stay null until assigned.
     */
    public MessageAudioData(String localPath, String mimeType, long duration) {
        this.localPath = localPath;
        this.mimeType = mimeType;
        this.duration = duration;
    }

    /**
     * Must read in writeToParcel's exact order, because a Parcel carries no field names: reading
     * the long duration before mimeType would misalign every later value.
     */
    protected MessageAudioData(Parcel in) {
        this.localPath = in.readString();
        this.mimeType = in.readString();
        this.duration = in.readLong();
        this.url = in.readString();
        this.mediaId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1802713243")) {
            surgeon.surgeon$dispatch("-1802713243", new Object[]{this, dest, flags});
            return;
        }
        // Order here is localPath, mimeType, duration, url, mediaId, which the Parcel constructor
        // mirrors.
        dest.writeString(this.localPath);
        dest.writeString(this.mimeType);
        dest.writeLong(this.duration);
        dest.writeString(this.url);
        dest.writeString(this.mediaId);
    }

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2115816998")) {
            return (Integer) surgeon.surgeon$dispatch("2115816998", new Object[]{this});
        }
        // 0 means none of the written values is a file descriptor.
        return 0;
    }
}
