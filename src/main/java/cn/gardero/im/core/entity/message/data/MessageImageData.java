/*
 * Holds an image message's dimensions, byte size, MIME type, file type, local path, mediaId,
 * original and thumbnail urls, plus an extension map. writeToParcel writes nine of these fields
 * and the protected Parcel constructor reads the same nine in the same order;
 * CREATOR.createFromParcel goes through that constructor. Orientation, type and extension are not
 * among them, so after a parcel round trip they hold -1, -1 and null. Each Parcelable method first
 * lets the ISurgeon in $surgeonFlag take the call when InstrumentAPI.support accepts its key.
 */
package cn.gardero.im.core.entity.message.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.HashMap;

@Keep
public class MessageImageData extends MessageData {
    private static transient ISurgeon $surgeonFlag;

    public static final Parcelable.Creator<MessageImageData> CREATOR = new Parcelable.Creator<MessageImageData>() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public MessageImageData createFromParcel(Parcel source) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-966214571")) {
                return (MessageImageData) surgeon.surgeon$dispatch("-966214571", new Object[]{this, source});
            }
            return new MessageImageData(source);
        }

        @Override
        public MessageImageData[] newArray(int size) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-192008870")) {
                return (MessageImageData[]) surgeon.surgeon$dispatch("-192008870", new Object[]{this, size});
            }
            return new MessageImageData[size];
        }
    };
    /**
     * -1 marks size, height, width, orientation and type as not yet known, unlike fileType, which
     * defaults to 0.
     */
    public int size = -1;
    public int height = -1;
    public int width = -1;
    public int orientation = -1;
    public int type = -1;
    public int fileType;
    public String mimeType;
    public String localPath;

    public String mediaId;
    public String originalUrl;  //原图url
    public String thumbnailUrl; //缩略图url

    public HashMap<String, String> extension;

    public MessageImageData() {
    }

    /**
     * Leaves every dimension and the size at -1 and all urls null.
     */
    public MessageImageData(String localPath, String mimeType, int fileType) {
        this.localPath = localPath;
        this.mimeType = mimeType;
        this.fileType = fileType;
    }

    /**
     * The argument order is height before width, so passing (w, h) by habit would swap the two.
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
     * Nine reads matching writeToParcel's order; height precedes width here as well.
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

    @Override
    public int describeContents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-512716735")) {
            return (Integer) surgeon.surgeon$dispatch("-512716735", new Object[]{this});
        }
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "710418090")) {
            surgeon.surgeon$dispatch("710418090", new Object[]{this, dest, flags});
            return;
        }
        // Sequence: localPath, mimeType, height, width, size, originalUrl, thumbnailUrl, mediaId,
        // fileType.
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
}
